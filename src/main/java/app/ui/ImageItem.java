/*
 * Item showing an Image with a text line above it, built as a vertical LinearLayout holding a
 * TextView and an ImageView. The constructor must create both views before calling the setters,
 * because setImage and setAltText write straight into them. getView returns that container for
 * placement in a screen.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.briviro.plugin.device.midp.ImmutableImage;
import org.briviro.plugin.device.midp.MutableImage;

public class ImageItem extends Item {
	private int appearance;
	private int layout;
	private Image image;
	private String altText;
	private LinearLayout container;
    private TextView labelView;
    private ImageView imageView;

	public ImageItem(String label, Image image, int layout, String altText) {
		this(label, image, layout, altText, 0);
	}

	public ImageItem(String label, Image image, int layout, String altText, int appearance) {
		super(label);
		Activity activity = org.briviro.core.Engine.getInstance().getHost().getActivity();
		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		labelView = new TextView(activity);
		// Label view is added first so it sits above the image; both span the parent's width and
		// wrap their height.
		container.addView(labelView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		imageView = new ImageView(activity);
		container.addView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setImage(image);
		setLayout(layout);
		setAltText(altText);
		setAppearance(appearance);
	}

	public void setImage(Image image) {
		
		this.image = image;
		// The image must be non-null; isMutable picks which concrete class the bitmap is read
		// from, so an Image that is neither MutableImage nor ImmutableImage fails the cast.
		Bitmap bitmap = (image.isMutable())? ((MutableImage)image).getBitmap() : ((ImmutableImage)image).getBitmap();
		imageView.setImageBitmap(bitmap);
		// postInvalidate can be called from any thread, so setImage works off the UI thread.
		imageView.postInvalidate();
	}

	@Override
	public void setLayout(int layout) {
		// Only stored here; the base Item setLayout is not called.
		this.layout = layout;
	}

	public void setAppearance(int appearance) {
		this.appearance = appearance;
	}

	@Override
	public LinearLayout getView() {
		return container;
	}

	public String getAltText(){
		return altText;
	}
	
	public int getAppearance(){
		return appearance;
	}
	
	public Image getImage(){
		return image;
	}
	
	@Override
	public int getLayout(){
		return layout;
	}

	public void setAltText(String altText) {
		// The text view shows altText, not the item label passed to the constructor.
		this.altText = altText;
		labelView.setText(altText);
		labelView.postInvalidate();
	}

}
