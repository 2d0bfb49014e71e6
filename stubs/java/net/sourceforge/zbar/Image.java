// Stand-in de net.sourceforge.zbar.Image (ZBar para Android): um quadro com largura, altura, formato
// (fourcc, ex. "Y800") e os bytes; o ImageScanner o le.
package net.sourceforge.zbar;

public class Image {
	private final int width;
	private final int height;
	private final String format;
	private byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * These getters are package-private here, while ZBar's Image has them public.
	 */
	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	String getFormat() {
		return format;
	}

	byte[] getData() {
		return data;
	}
}
