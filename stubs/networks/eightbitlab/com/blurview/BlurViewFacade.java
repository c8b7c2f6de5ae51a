package eightbitlab.com.blurview;

/**
 * Stand-in for the BlurView library.
 */
public interface BlurViewFacade {

    void setBlurRadius(float radius);
}
