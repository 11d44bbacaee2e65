package app.ui;

public class Form extends ItemContainer{
    public static final int FOREVER = -2;

	public Form(String title) {
		// Passes empty text, so a form built from a title alone still starts with one empty text
		// item.
		this(title, "", null, Layout.LAYOUT_DEFAULT);
	}
	
	/**
	 * Text is appended before the title image, so a form given both shows the text item first.
	 */
	public Form(String title, String text, Image titleImage, Layout layout) {
		super(title);
		setString(text);
		setTitleImage(titleImage);
		setLayout(layout);
	}
	
	/**
	 * Every call with non-null text appends another text item; items added by earlier calls stay.
	 */
	public void setString(String text) {
		if(text != null) this.addText(text);
	}
	
	private Image titleImage;
	/**Sets the title image; a non-null image is also appended as an item.*/
	public void setTitleImage(Image titleImage){ 
		this.titleImage = titleImage;
		if(titleImage != null)
			addImage(titleImage);
	}
	
	/**Get form title image.*/
	public Image getTitleImage(){return titleImage;}
	
	private Layout layout;
	/**Sets layout directives.*/
	public void setLayout(Layout layout){this.layout = layout;}
	/**Get layout directives.*/
	public Layout getLayout(){return layout;}
	
	public static final Command backCommand = new Command("", 4, 0);
	
	private int timeout;
	/**Sets the timeout.*/
	public void setTimeout(int timeout) {this.timeout = timeout;}
	/**Get timeout value for form.*/
	public int getTimeout(){return timeout;}
	/**Get default timeout value for form.*/
	public int getDefaultTimeout(){return 2000;}
	
    private Gauge indicator;
    /**Sets the gauge shown as the alert's indicator.*/
    public void setIndicator(Gauge indicator){this.indicator = indicator;}
    /**Get the indicator gauge.*/
    public Gauge getIndicator(){return indicator;}
}
