package br.com.lorrono.android.common.camera;

/** Resoluções de foto comuns. */
public enum CameraResolution {

	VGA(640, 480),
	HD(1280, 720),
	SXGA(1280, 960),
	DEFAULT(1280, 720);

	private final int width;
	private final int height;

	private CameraResolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
