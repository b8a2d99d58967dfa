package calrarel;

/**
 * Routes a registered class name to that class's static reinit or cleanup hook. A name not in the
 * table is ignored without error, and a null name throws NullPointerException.
 */
public abstract class ClassManager {

    public static void reinitClass(final String name) {
                         // Keys must match the names each class passes to CalraRel.classLoaded.
                         // That is why HelpTextReader is reached under "b" rather than its own
                         // name.
                         if (name.equals("HelpReader"))     { unnamed.HelpReader.staticClinitSuperClone();
        } else if (name.equals("MobileDictionary"))         { unnamed.MobileDictionary.staticClinitSuperClone();
        } else if (name.equals("ResourcesUTF8"))            { unnamed.ResourcesUTF8.staticClinitSuperClone();
        } else if (name.equals("UTFFileReader"))            { unnamed.UTFFileReader.staticClinitSuperClone();
        } else if (name.equals("b"))                        { unnamed.HelpTextReader.staticClinitSuperClone();
        } else if (name.equals("c"))                        { unnamed.c.staticClinitSuperClone();
        } else if (name.equals("d"))                        { unnamed.d.staticClinitSuperClone();
        } else if (name.equals("e"))                        { unnamed.e.staticClinitSuperClone();
        }
    }

    public static void cleanClass(final String name) {
                         // Uses the same name table as reinitClass, so add any new class to both
                         // methods.
                         if (name.equals("HelpReader"))     { unnamed.HelpReader.staticSuperCleaningRoutine();
        } else if (name.equals("MobileDictionary"))         { unnamed.MobileDictionary.staticSuperCleaningRoutine();
        } else if (name.equals("ResourcesUTF8"))            { unnamed.ResourcesUTF8.staticSuperCleaningRoutine();
        } else if (name.equals("UTFFileReader"))            { unnamed.UTFFileReader.staticSuperCleaningRoutine();
        } else if (name.equals("b"))                        { unnamed.HelpTextReader.staticSuperCleaningRoutine();
        } else if (name.equals("c"))                        { unnamed.c.staticSuperCleaningRoutine();
        } else if (name.equals("d"))                        { unnamed.d.staticSuperCleaningRoutine();
        } else if (name.equals("e"))                        { unnamed.e.staticSuperCleaningRoutine();
        }
    }
}
