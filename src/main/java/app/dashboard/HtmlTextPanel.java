/*
 * Renders a small HTML-like string as a flow of separate word labels added to this panel. setHtml
 * wraps the text in a body element and parses it, splitting each text run on spaces. Each word
 * becomes its own label in the current style: a b or i start tag switches to the bold or italic
 * style, and any end tag resets to the default. Words get a left margin equal to the width of a
 * space in the default style's font, and are scaled from the stored base font size. The
 * constructors set the styles and size before calling setHtml, which requires the default style.
 */
package app.dashboard;

import java.io.IOException;

import ui.Component;
import ui.Container;
import app.ui.Label;

import t1.Style;

import util.StringUtils;

import x1.XMLParser;

import y0.CharArrayReader;
import logging.Logger;

/**
 * Konteiner za HTML formatirani tekst sa fiksnim default, bold i italic stilovima.
 */
public class HtmlTextPanel extends Container {

	private String html;
	/**
	 * Left package-visible; the anonymous parser in setHtml reads them.
	 */
	String defaultStyle, boldStyle, italicStyle;
	/** 
	 * Base font size passed to the time-scale helper for every word.
	 */
	private float fontSize;

	public HtmlTextPanel(float fontSize, String defaultStyle, String boldStyle, String italicStyle) throws errors.PinException{
		this(fontSize, null, defaultStyle, boldStyle, italicStyle);
	}
	
	/**
	 * Styles and font size are assigned before setHtml, because parsing reads all of them.
	 */
	public HtmlTextPanel(float fontSize, String html, String defaultStyle, String boldStyle, String italicStyle) throws errors.PinException {
        setDefaultStyle(defaultStyle);
        setBoldStyle(boldStyle);
        setItalicStyle(italicStyle);
        this.fontSize = fontSize;
        setHtml(html);
    }

	/**
	 * Words are appended without removing existing components, so a second call adds to the panel.
	 * A null html becomes the text "null" inside the body, which addWord skips, so nothing is
	 * added.
	 */
	public final void setHtml(String html) throws errors.PinException {
		this.html = html;
		if (defaultStyle == null){
			throw new errors.PinException("Missing default style.");
		}
		// A space's width in the default font is used as the gap before every word, whatever style
		// the word uses.
		final int stylePadding = new Label("", defaultStyle).getUnselectedStyle().getFont().charWidth(' ');
		XMLParser parser = new XMLParser(){
			private String style = defaultStyle;
			
			@Override
			protected void attribute(final String key, final String value, final String tagName) {
			}

			@Override
			protected void endTag(final String text) {
				// Any end tag resets to the default style, so nesting is not tracked; in
				// "<b><i>x</i>y</b>", x is italic and y is in the default style.
				style = defaultStyle;
			}

			@Override
			protected void notifyError(final int errorId, final String description, final String tag, final String attribute, final String value) {
				Logger.debug("Error during parsing: " + description);
			}

			@Override
			protected boolean startTag(final String tagName) {
				try {
					
					// Tags other than b and i leave the style unchanged. A missing bold or italic
					// style is logged and the style is kept, and returning true keeps parsing.
					switch (tagName.toLowerCase()) {
						case "i": {
							if (italicStyle == null){
								throw new errors.PinException("Missing style for italic.");
							}
							style = italicStyle;
						}
						break;
						
						case "b": {
							if (boldStyle == null){
								throw new errors.PinException("Missing style for bold.");
							}
							style = boldStyle;
						}
						break;
					}
				} catch (errors.PinException ex) {
                    Logger.error(ex);
				}
				
				return true;
			}

			@Override
			protected void textElement(final String text) {
				if (text.length() > 0) {
					if (text.indexOf(' ') > -1) {
						for (String st : StringUtils.tokenize(text, ' ')) {
							addWord(st);
						}
					} else {
						addWord(text);
					}
				}
			}
			
			private void addWord(String text){
				// Empty tokens from repeated spaces and the word "null" in any case are skipped.
				if (text == null || "".equals(text) || "null".equals(text.toLowerCase())){
					return;
				}
				Component c = new SizedLabel(text, style);
				Style wordStyle = c.getAllStyles();
				wordStyle.setMarginUnit((byte) 0);
				wordStyle.setMargin(0, 0, 0, stylePadding);
				wordStyle.setPadding(0, 0, 0, 0);
				app.text.TimeScaleHelper.applyTimeScale(fontSize, c);
				HtmlTextPanel.this.add(c);
			}
		};
		try {
			parser.parse(new CharArrayReader(("<body>" + html + "</body>").toCharArray()));
		} catch (IOException ex) {
            Logger.error(ex);
		} 
	}

	public void setBoldStyle(String boldStyle) {
		this.boldStyle = boldStyle;
		new Label("", this.boldStyle);
	}

	public void setDefaultStyle(String defaultStyle) {
		this.defaultStyle = defaultStyle;
		new Label("", this.defaultStyle);
	}

	public void setItalicStyle(String italicStyle) {
		this.italicStyle = italicStyle;
		new Label("", this.italicStyle);
	}
}
