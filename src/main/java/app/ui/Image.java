/*
 * A base image type with static factories. Each factory passes its arguments to
 * DeviceManager.device, which builds and returns the image. The base class reports zero width and
 * height, is not mutable and throws from getGraphics, so drawing needs a subclass that overrides
 * these.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

import org.briviro.core.DeviceManager;

/**
 * Holds graphical image data; instances of this base class are immutable.
 */
public class Image {
	public int getWidth() {return 0;}
	public int getHeight() {return 0;}
	public boolean isMutable() {return false;}
	/**
	 * Does nothing in this base class; rgbData is left untouched.
	 */
	public void getRgb(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {}
	public static Image load(String name) throws IOException {
        return DeviceManager.device.loadImage(name);
	}
	public static Image createImage(int width, int height) {
		// Zero or negative sizes throw before the device is called; for example, createImage(0,
		// 10) fails here.
		if(width <=0 || height <=0) throw new IllegalArgumentException();
		return DeviceManager.device.createImage(width, height, false, 0xffffff);
	}
	public static Image transform(Image image, int x, int y, int width, int height, int transform) {
        return DeviceManager.device.transformImage(image, x, y, width, height, transform);
    }
	public static Image fromStream(InputStream is) throws IOException {
		return DeviceManager.device.decodeImage(is);
	}

	public static Image fromBytes(byte[] imagedata, int offset, int length) {
		return DeviceManager.device.decodeImage(imagedata, offset, length);
	}
	public static Image fromRgb(int[] rgbdata, int width, int height,
			boolean processAlpha) {
		return DeviceManager.device.createRgbImage(rgbdata, width, height, processAlpha);
	}
	public static Image copy(Image image) {
		return DeviceManager.device.copyImage(image);
	}
	public Graphics getGraphics() {
		// Throws unless a subclass overrides it, which matches isMutable returning false.
		throw new IllegalStateException("Image is immutable");
	}
}
