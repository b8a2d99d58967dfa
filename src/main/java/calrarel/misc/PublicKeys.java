package calrarel.misc;

/**
 * The key handlers of a canvas, which the container's globalKey helpers hand each key on to.
 */
public interface PublicKeys {
    void __keyPressed(int keyCode);

    void __keyReleased(int keyCode);

    void __keyRepeated(int keyCode);
}
