/*
 * Wraps one content type string set at construction; there is no setter.
 */
package net.melroro;

public class ContentType {
	private String contentType;

	public ContentType(final String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

}
