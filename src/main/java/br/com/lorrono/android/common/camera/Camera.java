/*
 * Names the back and front camera, mapped to camera ids 0 and 1.
 */
package br.com.lorrono.android.common.camera;

public enum Camera {

    BACK_CAMERA(0),
    FRONT_CAMERA(1);

    private Integer id;

    private Camera(Integer id) {
        this.id = id;
    }

    public Integer getCameraId() {
        return id;
    }
}
