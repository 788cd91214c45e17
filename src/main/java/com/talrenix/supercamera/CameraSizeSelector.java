/*
 * Chooses and applies camera preview and picture sizes whose aspect is close to the screen's. The
 * constructor records the screen size and aspect and publishes the instance statically.
 * setPreviewSize and setPictureSize then read the parameters from SuperCamera, pick a size from
 * the supported list through chooseSize, write it back, and keep the chosen size for the getters.
 * PreviewLayout reads the picture size through them. When no size fits, the camera's current size
 * is kept in the field instead.
 */
package com.talrenix.supercamera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

final class CameraSizeSelector {
    private static CameraSizeSelector instance = null;

    /**
     * These defaults hold only when no Context is given: 720x1280 and 16:9, as height over width,
     * the same ratio the constructor computes.
     */
    private Point screenSize = new Point(720, 1280); // default screen aspect
    private float screenAspect = 16.0f / 9.0f;

    private Camera.Size previewSize;
    private Camera.Size pictureSize;

    public CameraSizeSelector(Context context) {
        instance = this;

        // determine the screenSize of screen to see if it can indeed fit capture size
        if (context != null) {
            // get the width and height of the screen in portrait mode
            screenSize.x = context.getResources().getDisplayMetrics().widthPixels;
            screenSize.y = context.getResources().getDisplayMetrics().heightPixels;
            // Aspect is height over width, so a 1080x1920 screen gives 1.778. chooseSize compares
            // it with each camera size's width over height, so a landscape size such as 1920x1080
            // matches this portrait screen.
            screenAspect = (float) screenSize.y / (float) screenSize.x;
        }
    }

    public final int setPictureSize(String size) {
        return applySize("picture", size);
    }

    public final int setPreviewSize(String size) {
        return applySize("preview", size);
    }

    /**
     * @param which       "picture" or "preview"
     * @param sizeToApply The string for size criterion to apply
     * @return 0 or the result of applying the parameters on success, a negative error code otherwise
     */
    private int applySize(String which, String sizeToApply) {
        if (SuperCamera.getSuperCamera() != null) {
            Camera.Parameters mycamParams = SuperCamera.getSuperCamera().getCameraParameters();

            if (mycamParams != null) {
                // obtain the list of camera size supported
                List<Camera.Size> sizes = null;

                // The two public setters pass these same literals. Any other value falls through
                // to ERROR_NOT_SUPPORT_THIS_MODE.
                if (which == "preview") {
                    sizes = mycamParams.getSupportedPreviewSizes();
                    if (sizes != null) {
                        // retrieve size candidates based on an independent size criterion string
                        if (!sizes.isEmpty()) {
                            previewSize = chooseSize(sizes, sizeToApply);
                            if (previewSize != null) {
                                mycamParams.setPreviewSize(previewSize.width, previewSize.height);
                                // The result is whatever SuperCamera returns for applying the
                                // parameters, not a code decided here.
                                return SuperCamera.getSuperCamera().setCameraParameters(mycamParams);
                            } else {
                                // With no fitting size, the field takes the size already set, so
                                // getPreviewSize still reports what the camera uses while the
                                // caller gets ERROR_SIZE_NULL.
                                previewSize = mycamParams.getPreviewSize();
                                return ResultValue.ERROR_SIZE_NULL;
                            }
                        } else return ResultValue.ERROR_NOT_SUPPORT_THIS_MODE;
                    } else return ResultValue.ERROR_NOT_SUPPORT_THIS_MODE;
                } else if (which == "picture") {
                    sizes = mycamParams.getSupportedPictureSizes();
                    if (sizes != null) {
                        if (!sizes.isEmpty()) {
                            pictureSize = chooseSize(sizes, sizeToApply);
                            if (pictureSize != null) {
                                mycamParams.setPictureSize(pictureSize.width, pictureSize.height);
                                return SuperCamera.getSuperCamera().setCameraParameters(mycamParams);
                            } else {
                                // The same fallback applies to the picture size, which
                                // PreviewLayout later reads.
                                pictureSize = mycamParams.getPictureSize();
                                return ResultValue.ERROR_SIZE_NULL;
                            }
                        } else return ResultValue.ERROR_NOT_SUPPORT_THIS_MODE;
                    } else return ResultValue.ERROR_NOT_SUPPORT_THIS_MODE;
                } else {
                    return ResultValue.ERROR_NOT_SUPPORT_THIS_MODE;
                }
            } else return ResultValue.ERROR_CAMERA_PARAM_NULL;
        } else return ResultValue.ERROR_SUPPER_CAMERA_NULL;
    }

    /**
     * Returns null for fewer than two sizes, before the order check compares the first and last
     * entries.
     */
    private Camera.Size chooseSize(List<Camera.Size> sizes, String sizeToApply) {
        int count = sizes.size();
        // Order is inferred from the areas of the first and last entries only; a list running
        // 320x240 to 1920x1080 counts as ascending.
        int end = count - 1;

        // test for sizes availability
        if (count <= 1) return null;
        // detect device's supported smallest or largest size
        boolean order_min2largest = sizes.get(0).width * sizes.get(0).height
                < sizes.get(end).width * sizes.get(end).height;

        Camera.Size aSize = null;
        // retrieve size candidates based on an independent size criterion string
        if ("max-adapter".equals(sizeToApply)) {
            // max-adapter scans from the largest end, so the first aspect match is the largest
            // fitting size.
            if (order_min2largest) { // ascending order
                for (int i = end; i >= 0; --i) {
                    if (isAspectMatch(sizes, i, screenAspect)) {
                        aSize = sizes.get(i);
                        return aSize;
                    }
                }//for()
            } else { // descending order
                for (int i = 0; i < count; ++i) {
                    if (isAspectMatch(sizes, i, screenAspect)) {
                        aSize = sizes.get(i);
                        return aSize;
                    }
                }//for()
            }
            return null;
        } else {
            // Other labels scan from the smallest end for the first aspect match at least this
            // tall. For a 1080x1920 screen and 2m-adapter-w (height 1080), ascending sizes
            // 1280x720 then 1920x1080 give 720, which is too short, then 1080, which is returned.
            int minSize = AdapterSize.heightForLabel(sizeToApply); // minimum height for the label
            // A height of zero or less returns null without scanning.
            if (minSize > 0) {
                if (order_min2largest) { // ascending order
                    for (int i = 0; i < count; ++i) {
                        if (isAspectMatch(sizes, i, screenAspect)) {
                            aSize = sizes.get(i);
                            if (aSize != null) {
                                if (aSize.height >= minSize) return aSize;
                            }
                        }
                    }//for()
                } else { // descending order
                    for (int i = end; i >= 0; --i) {
                        if (isAspectMatch(sizes, i, screenAspect)) {
                            aSize = sizes.get(i);
                            if (aSize != null) {
                                if (aSize.height >= minSize) return aSize;
                            }
                        }
                    }//for()
                }
                return null;
            } else return null;
        }// end if max-adapter
    }

    private static boolean isAspectMatch(final List<Camera.Size> list, final int index, final float targetAspect) {
        float currentAspect = (float) list.get(index).width / (float) list.get(index).height;
        // The tolerance is 0.2 on the ratio. Against 1.778, 1920x1080 and 1280x720 pass, while
        // 1600x1200 (1.333) fails; a 4:3 size matches only aspects between about 1.133 and 1.533.
        if (Math.abs(currentAspect - targetAspect) < 0.2f) return true;
        return false;
    }

    public final Camera.Size getPictureSize() {
        return pictureSize;
    }

    /**
     * Clears only the static slot. After this, PreviewLayout finds no instance and gets no picture
     * size.
     */
    public final static void releaseInstance() {
        instance = null;
    }

    public final Point getScreenSize() {
        return screenSize;
    }

    public final Camera.Size getPreviewSize() {
        return previewSize;
    }

    public final static CameraSizeSelector getInstance() {
        return instance;
    }
}
