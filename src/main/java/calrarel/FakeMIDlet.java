package calrarel;

/**
 * What an application extends instead of MIDlet: the container calls its life-cycle methods.
 */
public abstract class FakeMIDlet {
    /** Set once the application has ended; its screens are no longer shown. */
    boolean destroyed = false;

    protected abstract void startApp();

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional);

    /** Ends the application and returns to the container's list. */
    public final void notifyDestroyed() {
        destroyed = true;
        CalraRel.destroyed(this);
    }
}
