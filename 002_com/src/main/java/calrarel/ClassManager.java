package calrarel;

import com.prirarel.mobiled.MoDisplayBase;
import com.prirarel.mobiled.MoHttp;
import com.prirarel.mobiled.MoMIDLet;
import com.prirarel.mobiled.MoTDisplay;
import com.prirarel.mobiled.USCodes;

import unnamed.Bankomat;
import unnamed.MobileCodes;
import unnamed.a;
import unnamed.b;
import unnamed.c;

/**
 * Dispatches by name to each class's static hooks. Each string must equal the name that class
 * passes to CalraRel.classLoaded; the com.prirarel.mobiled classes use their full names. A name
 * not listed does nothing.
 */
public abstract class ClassManager {
	/**
	 * staticClinitSuperClone repeats the work of the class's static block, which reports the class
	 * to CalraRel again without reloading it.
	 */
	public static void reinitClass(String className) {
		if (className.equals("a"))
			a.staticClinitSuperClone();
		else if (className.equals("MobileCodes"))
			MobileCodes.staticClinitSuperClone();
		else if (className.equals("com.prirarel.mobiled.MoDisplayBase"))
			MoDisplayBase.staticClinitSuperClone();
		else if (className.equals("com.prirarel.mobiled.MoHttp"))
			MoHttp.staticClinitSuperClone();
		else if (className.equals("com.prirarel.mobiled.MoMIDLet"))
			MoMIDLet.staticClinitSuperClone();
		else if (className.equals("com.prirarel.mobiled.MoTDisplay"))
			MoTDisplay.staticClinitSuperClone();
		else if (className.equals("com.prirarel.mobiled.USCodes"))
			USCodes.staticClinitSuperClone();
		else if (className.equals("c"))
			c.staticClinitSuperClone();
		else if (className.equals("b"))
			b.staticClinitSuperClone();
		else if (className.equals("Bankomat"))
			Bankomat.staticClinitSuperClone();
	}
					
	/**
	 * For USCodes this clears the static instance; for the other com.prirarel.mobiled classes it
	 * does nothing. A new class must be added here and in reinitClass.
	 */
	public static void cleanClass(String className) {
		if (className.equals("a"))
			a.staticSuperCleaningRoutine();
		else if (className.equals("MobileCodes"))
			MobileCodes.staticSuperCleaningRoutine();
		else if (className.equals("com.prirarel.mobiled.MoDisplayBase"))
			MoDisplayBase.staticSuperCleaningRoutine();
		else if (className.equals("com.prirarel.mobiled.MoHttp"))
			MoHttp.staticSuperCleaningRoutine();
		else if (className.equals("com.prirarel.mobiled.MoMIDLet"))
			MoMIDLet.staticSuperCleaningRoutine();
		else if (className.equals("com.prirarel.mobiled.MoTDisplay"))
			MoTDisplay.staticSuperCleaningRoutine();
		else if (className.equals("com.prirarel.mobiled.USCodes"))
			USCodes.staticSuperCleaningRoutine();
		else if (className.equals("c"))
			c.staticSuperCleaningRoutine();
		else if (className.equals("b"))
			b.staticSuperCleaningRoutine();
		else if (className.equals("Bankomat"))
			Bankomat.staticSuperCleaningRoutine();
	}
}
