package calrarel;

/**
 * What an application extends instead of MIDlet: the container calls its life-cycle methods.
 */
public abstract class FakeMIDlet {
    protected abstract void startApp();

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional);

    /** Ends the application and returns to the container's list. */
    public final void notifyDestroyed() {
        CalraRel.destroyed(this);
    }
}
