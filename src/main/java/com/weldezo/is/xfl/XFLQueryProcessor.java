/*
 * Turns a request query string into typed rendering settings and then rebuilds normalised request
 * strings from them. The constructor stores both paths and the catalog's quality and pixel limits,
 * calls parse, which splits the query into the modifiers map and runs a fixed sequence of parse
 * methods that each read that map into fields, and finally applies catalog default sizing. After
 * construction, toString, getBytes and getIndependentRequest rebuild a path-plus-modifiers string,
 * and getFlamotionServerRequest builds the request sent on to the rendering server. Every builder
 * relies on modifierHandler_, which only parse sets.
 */
package com.weldezo.is.xfl;

import com.weldezo.is.provider.JpegQualitySpec;
import com.weldezo.is.provider.TextResponseTypeEnum;
import com.weldezo.is.provider.catalog.Catalog;
import com.weldezo.is.util.Size;
import com.weldezo.is.util.converters.RestrictedStringConverter;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.beanutils.ConversionException;
import org.jetbrains.annotations.NotNull;

public class XFLQueryProcessor {
    private static final Logger LOGGER = Logger.getLogger(XFLQueryProcessor.class.getName());
    /** A timeline holds at most 16,000 frames, so a frame range never needs more. */
    private static final int MAX_FRAMES = 16000;

	/**
	 * Path specified in a request, containing user supplied variables
	 * Does not have to be valid root
	 */
	private String unresolvedFlaPath_ = "";

	/**
	 * Path to requested SWF file
	 */
	private String resolvedFlaPath_ = "";

	/**
	 * Raw key/value pairs from the query, filled by parse and read by every parseX method and by
	 * FlashContentsModifierHandler; a repeated key keeps its last value.
	 */
	private HashMap<String, String> modifiers = new HashMap<String, String>(50, 1.0f);
	/**
	 * Optional modifiers that may be part of the request
	 */
	private boolean cacheOnClientModifier = true;
	/**
	 * Server caching can be turned off by parseCache and again by parseRequestedFile, which runs
	 * later.
	 */
	private boolean cacheOnServerModifier = true;
	private boolean isHomePage = false;
	private boolean isValidate = false;
	private boolean isContentList = false;
	private boolean isExists = false;
	private boolean isJavascriptLibraryRequest_ = false;
	private String contentsFilter = "";
	private boolean shrinkToFitModifier = false;
	private FlashContentsModifierHandler modifierHandler_;
	/**
	 * Set only by parseFormat; stays Swf when the query has no fmt.
	 */
	private FormatType formatModifier_ = FormatType.Swf;

	private String requestedFile_ = ""; 	// file name
	private String flaLastModified_ = ""; 	// date FLA was last modified
	private String cacheInRequest_ = ""; 	// copy of the cacheing variable
	private String divID_ = "";

	// new items for raster
	private int width_ = -1;
	/**
	 * For width_, height_ and scale_, -1 means not given; the constructor applies catalog defaults
	 * only when all three are still -1.
	 */
	private int height_ = -1;
	private double scale_ = -1;
	/**
	 * Holds frame numbers as strings, or "all" with an optional label; only entries produced by
	 * ranges pass through addFrame's MAX_FRAMES cap.
	 */
	private ArrayList<String> frames_ = new ArrayList<String>();
	/**
	 * Overwritten first by the catalog in the constructor and then by qlt, so this initial value
	 * is only a placeholder.
	 */
	private int quality_ = 85;
	private Size maxpix_;

	private String remoteHostPort_ = "";
	private boolean requiresHTML_ = false;
	private boolean isRaster_ = false;
	private String htmlLink_ = "";

	private String stageWidth_ = "";
	private String stageHeight_ = "";

	private TextResponseTypeEnum requestFormat_ = TextResponseTypeEnum.PROPS;

	private String id_ = "";
	private String handler_ = "";
	private boolean isHandlerValid = true;

	/**
	 * -1 means no loops modifier, and getIndependentModifiers then leaves loops out.
	 */
	private int loops_ = -1;

	private boolean impulseHtmlExport_ = true;

	/**
	 * Throws on any malformed modifier that a parse method rejects, so a half-built instance is
	 * never returned.
	 */
	public XFLQueryProcessor(@NotNull String unresolvedFlaPath,
                             @NotNull String resolvedFlaPath,
                             @NotNull String query,
                             @NotNull Catalog catalog,
                             @NotNull String remoteHostPort) throws Exception{
		unresolvedFlaPath_ = unresolvedFlaPath;
		resolvedFlaPath_ = resolvedFlaPath;
		// A home page request makes getFlamotionServerRequest return just "?".
		if (unresolvedFlaPath_.isEmpty() || unresolvedFlaPath_.equals("/")){
			isHomePage = true;
		}
		JpegQualitySpec s = catalog.getJpegQuality();
		quality_ = s.getQuality();
		maxpix_ = catalog.getMaxPix();
		remoteHostPort_ = remoteHostPort;
		// Must run before the default-sizing block below, because wid, hei or scl in the query
		// decide whether defaults apply.
		parse(query, catalog);

		// if none of the Sizing mods are present
		// set defaults
		if (width_ == -1 && height_ == -1 && scale_ == -1 ) {
			Size p = catalog.getDefaultPix();
			// a dimension that is not set in the default pix is 0.0
			if (p.width > 0) { width_ = new Double(p.width).intValue(); }
			if (p.height > 0) { height_ = new Double(p.height).intValue(); }
		}
	}

	/**
	 * An empty query still runs every parse step, so all fields get their no-modifier values.
	 */
	private void parse(String query, Catalog catalog) throws Exception {
		String key;
		String value;
		if (query.length() > 0) {
			String[] params = query.split("&");
		    for (String param : params) {
				// once optional modifiers are received and processed, they can be
		    	// used to create the appropriate flamotionServer request.
		        key = "";
		        value = "";
		        // The first part becomes the key and later parts are joined into the value without
		        // their '='; a=b=c gives key a, value bc, and a bare param gives an empty value.
		        String[] variable = param.split("=");
		        for (String var : variable) {
		        	// Once the key holds '(', every later part is added to the key with '='
		        	// restored and the value stays empty, so fxg$('name')=x gives key
		        	// fxg$('name')=x.
		        	if (key.isEmpty() || key.indexOf('(') > -1) {
		        		// includes the separator ('=') when '(' is present, such as in fxg$('name')
		        		if (key.indexOf('(') > -1) {
		        			key += "=";
		        		}
		        		key += var;
		        	} else {
		        		value += var;
		        	}
		        }
				modifiers.put(key, value);
				// The size check comes after put, so duplicate keys never count twice and the
				// exception fires on the 10,001st distinct key.
				if (modifiers.size() > 10000) {
					LOGGER.log(Level.WARNING, "Too many modifiers in request!");
					throw new Exception("Unable to process request");
				}
		    }
		}

		parseFormat();                 // Optional format="swf|png|jpg|..." to return found flash file in
		parseCache();                  // cache="on" or cache="off" instruction to cache or not cache
		parseValidate();               // req=validate -- if present then passive validation is being requested
		parseContentsList();           // req=contents -- if present then a list of all flash contents will be returned
		parseShrinkToFit();            // shrink="on" to resize the build size of the Root Layer to match the Universe bounding box
		/* order is important here */  parseRequestedFile();
		// Needs the full modifiers map; any unexpected failure is wrapped so the caller always
		// sees an XFLServerResponseException.
		parseContentModifiers(catalog);
		parseFLALastModified();
		parseDivID();
		parseSizing();
		parseQuality();
		parseFrame();
		parseHtmlLink();
		parseExists();
		parseID();
		parseHandler();
		parseLoops();
		parseHtmlType();
	}

	private void parseContentModifiers(Catalog catalog) throws XFLServerResponseException {
		//  parse modifiers for the content using the Flash file as a key
		try {
			modifierHandler_ = new FlashContentsModifierHandler(modifiers, catalog);
		} catch (XFLServerResponseException e) {
			throw e;
		} catch (Exception e) {
			throw new XFLServerResponseException("Unable to parse the flash file modifiers in the url. Please review.", e);
		}
	}

	private void parseHtmlLink(){
		if (modifiers.get("htmlAnchor") != null){
			htmlLink_ = modifiers.get("htmlAnchor");
		}
	}

	private void parseHtmlType() {
		if (modifiers.get("htmlType") != null){
			// Any htmlType other than wallaby, in any letter case, keeps the default export style.
			impulseHtmlExport_ = !modifiers.get("htmlType").equalsIgnoreCase("wallaby");
		}
	}

	/**
	 * A value that is not a number throws, naming the modifier; negative or zero numbers are
	 * accepted as given.
	 */
	private void parseSizing() throws XFLServerResponseException {
		if (modifiers.get("wid") != null){
			try {
				width_ = Integer.parseInt(modifiers.get("wid"));
			} catch (NumberFormatException e) {
				throw new XFLServerResponseException("Invalid wid");
			}
		}
		if (modifiers.get("hei") != null){
			try {
				height_ = Integer.parseInt(modifiers.get("hei"));
			} catch (NumberFormatException e) {
				throw new XFLServerResponseException("Invalid hei");
			}
		}
		if (modifiers.get("scl") != null){
			try {
				scale_ = Double.parseDouble(modifiers.get("scl"));
			} catch (NumberFormatException e) {
				throw new XFLServerResponseException("Invalid scl");
			}
		}
	}

	private void parseQuality() throws XFLServerResponseException {
		if (modifiers.get("qlt") != null){
			try {
				quality_ = Integer.parseInt(modifiers.get("qlt"));
			} catch (NumberFormatException e) {
				throw new XFLServerResponseException("Invalid qlt");
			}
		}
	}

	/**
	 * Examples: 3, all, 0,1,10 (start,step,end), [0-3,3,7,8-3,1]
	 * @throws XFLServerResponseException
	 */
	private void parseFrame() throws XFLServerResponseException{
		String[] preFrames;
		String frameList = modifiers.get("frame");
		// Three syntaxes: a bracketed list of numbers and ranges, a start,step,end triple, or a
		// single number or all.
		if (modifiers.get("frame") != null){
			boolean isListOfFrames = false;
			 // [0-3,3,7,8-3,1]
			if (frameList.startsWith("[") && frameList.endsWith("]")){
				// Removes the last and then the first character, so [0-3,7] becomes 0-3,7.
				frameList = frameList.substring(0, frameList.length()-1).substring(1);
				isListOfFrames = true;
			}
			preFrames = frameList.split(",");
			if (preFrames.length > 0) {
				if (isListOfFrames){
					for (String frame : preFrames){
						if (isInteger(frame)){
							frames_.add(frame);
						} else {
							// A list item that is not a plain integer must be start-end; [0-3,8-6]
							// expands to 0,1,2,3,8,7,6 in written order.
							String[] rangeParts = frame.split("-");
							if (rangeParts.length > 1){
								if (isInteger(rangeParts[0]) && isInteger(rangeParts[1])){
									try {
										int start = Integer.parseInt(rangeParts[0]);
										int end = Integer.parseInt(rangeParts[1]);
										if (start <= end ){
											// The long counter lets j pass end even when end is
											// Integer.MAX_VALUE, where an int would wrap and loop
											// forever; addFrame's cap still bounds the count.
											for (long j=start; j<=end; j++){
												addFrame(j + "");
											}
										}
										if (start > end){
											for (long j=start; j>=end; j--){
												addFrame(j + "");
											}
										}
									} catch (NumberFormatException e){
										LOGGER.log(Level.WARNING, "Invalid frame - " + frame);
									}
								} else {
									LOGGER.log(Level.WARNING, "Invalid frame - " + frame);
								}
							} else {
								LOGGER.log(Level.WARNING, "Invalid frame - " + frame);
							}
						}
					}
				} else {
					// Only the first three elements are used; 0,5,12 yields 0,5,10, and anything
					// beyond the third is ignored.
					if (preFrames.length > 2){
						try {
							int start = Integer.parseInt(preFrames[0]);
							int step = Integer.parseInt(preFrames[1]);
							int end = Integer.parseInt(preFrames[2]);
							if (step <= 0) {
								// a non-positive step would never reach the end frame
								LOGGER.log(Level.WARNING, "Invalid frame - " + frameList);
							} else {
								long j;
								for (j=start;j<=end; j+=step){
									addFrame(j + "");
								}
								// Runs only when start is greater than end, counting down by the
								// same positive step: 12,5,0 yields 12,7,2.
								for (j=start;start>end && j>=end; j-=step){
									addFrame(j + "");
								}
							}
						} catch (NumberFormatException e){
							LOGGER.log(Level.WARNING, "Invalid frame - " + frameList);
						}
					} else {
						// With one or two elements, only the first is read unless it is all, so
						// 3,4 yields just frame 3.
						if (isInteger(preFrames[0])){
							try {
								int f = Integer.parseInt(preFrames[0]);
								if (f < 0) {
									// This exception is not a NumberFormatException, so it escapes
									// the catch below and fails the request.
									throw new XFLServerResponseException("Invalid frame");
								}
								frames_.add(preFrames[0]);
							} catch (NumberFormatException e){
								LOGGER.log(Level.WARNING, "Exception while trying to parse string to int for single frame");
							}
						} else {
							// for "all", add it to the frame list with the optional second element which is the label
							if (preFrames[0].equals("all")){
								frames_.add(preFrames[0]);
								if (preFrames.length > 1){
									frames_.add(preFrames[1]);
								}
							} else {
								LOGGER.log(Level.WARNING, "Invalid frame - " + frameList);
								throw new XFLServerResponseException("Problem parsing modifier \"frame\"");
							}
						}
					}
				}
			}
		}
	}

	private void addFrame(String frame) throws XFLServerResponseException {
		// Checked before adding, so ranges can add at most MAX_FRAMES entries in total.
		if (frames_.size() >= MAX_FRAMES) {
			throw new XFLServerResponseException("Too many frames");
		}
		frames_.add(frame);
	}

	private void parseLoops() throws XFLServerResponseException{
		if (modifiers.get("loops") != null){
			try {
				loops_ = Integer.parseInt(modifiers.get("loops"));
			} catch (NumberFormatException e) {
				throw new XFLServerResponseException("Invalid loops", e);
			}
		}
	}

	/**
	 * Each frame is followed by a comma, so 1,2 becomes "1,2," and an empty list gives an empty
	 * string.
	 */
	private String getFrameList(){
		StringBuffer ret = new StringBuffer();
		for (String f : frames_){
			ret.append(f);
			ret.append(",");
		}
		return ret.toString();
	}

	/**
	 * Checks form only: an optional leading '-' followed by at least one digit; "+5", "-" and ""
	 * are rejected, but an overlong number still passes, which is why callers also catch
	 * NumberFormatException from parseInt.
	 */
	public static boolean isInteger(String str) {

		if(str == null){

			return false;
		}

		int length = str.length();

		if (length == 0) {

			return false;

		}

		int i = 0;

		if (str.charAt(0) == '-') {

			if (length == 1) {

				return false;

			}

			i = 1;

		}

		for (; i < length; i++) {

			char c = str.charAt(i);

			// '/' and ':' sit just before and after '0'..'9' in ASCII, so this rejects any
			// non-digit.
			if (c <= '/' || c >= ':') {

				return false;

			}

		}

		return true;

	}

	private void parseCache() {
		// cacheInRequest_
		cacheInRequest_ = modifiers.get("cache");
		// Cache instruction with two values:  cache=[on|off],[on|off].  The first value
		// refers to client side cacheing of the returned Flash and the second
		// instructs the server to use the cached file if available.
		if (cacheInRequest_ != null) {
			// Only the exact word off changes anything: cache=off turns off both, cache=on,off
			// only the server, and cache=off,on only the client.
			String[] cacheParts = cacheInRequest_.split(",");
			if (cacheParts[0].equals("off")){
				cacheOnClientModifier = false;
			}
			if (cacheParts.length > 1) {
				if (cacheParts[1].equals("off")) {
					cacheOnServerModifier = false;
				}
			} else {
				// With a single value the server setting follows the client one.
				cacheOnServerModifier = cacheOnClientModifier;
			}
		} else {
			// Kept non-null because getRequestModifiers calls isEmpty on it.
			cacheInRequest_ = ""; 	// if no cache in request, ensure not set to null
		}
	}

	private void parseShrinkToFit() {
		// shrink=on or shrink=1 enables shrink-to-fit
		String stf = modifiers.get("shrink");
		if (stf != null) {
			// Any other value, including off, leaves shrink-to-fit disabled.
			if  (stf.equalsIgnoreCase("on") || stf.equalsIgnoreCase("1")) {
				shrinkToFitModifier = true;
			}
		}
	}

	private void parseFLALastModified(){
		if (modifiers.get("d") != null) {
			flaLastModified_ = modifiers.get("d");
		}
	}

	private void parseDivID(){
		if (modifiers.get("divid") != null) {
			divID_ = modifiers.get("divid");
		}
	}

	private void parseValidate(){
		// if validation is requested instead of a Flash, return "VALID" or reasons for failure
		String val = modifiers.get("req");
		if (val != null){
			// Matches the whole value in any letter case, so req=validate,x does not count.
			if (val.toLowerCase().equals("validate")){
				isValidate = true;
			}
		}
	}

	private void parseContentsList() {
		// if a list of Flash contents is requested, return = {id, type, contents} tuple for each content
		String val = modifiers.get("req");
		if (val != null){
			// Matches by prefix in lower case, but the filter is taken from the value as given:
			// req=Contents,Text gives filter Text.
			if (val.toLowerCase().startsWith("contents")){
				isContentList = true;
				String[] parts = val.split(",");
				if (parts.length > 1){
					contentsFilter = parts[1];
				}
			}
		}
	}

	private void parseExists() {
		String val = modifiers.get("req");
		String requestFormat = "";
		if (val != null) {
			if (val.toLowerCase().startsWith("exists")) {
				isExists = true;
				String[] parts = val.split(",");
				if (parts.length > 1){
					requestFormat = parts[1];
				}
			}
		}
		// req=exists,json selects JSON; an unknown or missing second part leaves the PROPS
		// default, and isExists is set either way.
		if (requestFormat.length() > 0) {
			if     (requestFormat.equals("text"))       { requestFormat_ = TextResponseTypeEnum.TEXT; }
			else if (requestFormat.equals("xml"))        { requestFormat_ = TextResponseTypeEnum.XML; }
			else if (requestFormat.equals("javascript")) { requestFormat_ = TextResponseTypeEnum.JAVASCRIPT; }
			else if (requestFormat.equals("json"))       { requestFormat_ = TextResponseTypeEnum.JSON; }
		}
	}

	private void parseID(){
		if (modifiers.get("id") != null){
			id_ = modifiers.get("id");
		}
	}

	private void parseHandler(){
		String handler;
		if (modifiers.get("handler") != null){
			handler = modifiers.get("handler");
			try {
				// Accepts only letters and digits, an empty value included; on rejection the raw
				// value is still stored and isHandlerValid becomes false, so callers must check
				// that flag before using getHandler.
				handler_ = RestrictedStringConverter.restrictedStringConverter("^[a-zA-Z0-9]*$").convert(handler);
				isHandlerValid = true;
			} catch (ConversionException e){
				handler_ = handler;
				isHandlerValid = false;
			}
		}
	}

	public String getRemoteHostPort() {
		return remoteHostPort_;
	}

	public String flaLastModified() { return flaLastModified_; }

	public String requestedFile() { return requestedFile_; }

	/**
	 * A d modifier from the query takes precedence; this setter only fills the value when none was
	 * given.
	 */
	public void flaLastModified(@NotNull String lastMod) {
		if (flaLastModified_.isEmpty()){
			flaLastModified_ = lastMod;
		}
	}

	public void stageHeight(@NotNull String height) { stageHeight_ = height; }
	public String stageHeight() { return stageHeight_; }

	public void stageWidth(@NotNull String width) { stageWidth_ = width; }
	public String stageWidth() { return stageWidth_; }

	public String getDivID() { return divID_; }

	public boolean getCacheOnClient() { return cacheOnClientModifier; }
	public boolean getCacheOnServer() { return cacheOnServerModifier; }
	public boolean getShrinkToFit()   { return shrinkToFitModifier; }

	public boolean isHomePage() { return isHomePage; }

	public boolean isValidateRequest() { return isValidate; }

	public boolean isContentListRequest() { return isContentList; }

	public boolean isExistsRequest(){ return isExists; }

	public byte[] getBytes() {
		return getBytes("");
	}

	/**
	 * Encodes with the platform default charset and always includes the format.
	 */
	public byte[] getBytes(String append) {
		if (append == null) { append = ""; }
		return toString(append, true).getBytes();
	}

	public String toString(boolean includeFormat) {
			return toString("", includeFormat);
	}

	public String toString(String append, boolean includeFormat) {
		// Modifier strings start with '&', so the result reads path?&...; append is added
		// unchanged at the end.
		return unresolvedFlaPath_ + "?" + getRequestModifiers(includeFormat) + append;
	}

	public byte[] getIndependentBytes(String append) {
		if (append == null) { append = ""; }
		return getIndependentRequest(append).getBytes();
	}

	/**
	 * Unlike toString, leaves out fmt, d, file, cache and divid, giving a form that depends only
	 * on content and rendering settings.
	 */
	public String getIndependentRequest(String append) {
		return unresolvedFlaPath_ + "?" + getIndependentModifiers() + append;
	}

	public boolean requiresHTML() { return requiresHTML_; }

    public String getHtmlAnchor() {
        return htmlLink_;
    }

    public FormatType getFormat() { return formatModifier_; }

	private void parseFormat() throws XFLServerResponseException {
		String fmt = modifiers.get("fmt");
		if (fmt != null) {
			String[] parts = fmt.split(",");
			// Only the part before the first comma is read, and an unknown format fails the
			// request; every non-swf branch marks the output as raster.
			if (parts[0].equals("swf")){
				formatModifier_ = FormatType.Swf;
			} else if (parts[0].equals("png")) {
				formatModifier_ = FormatType.Png;
				isRaster_ = true;
			} else if (parts[0].equals("png-alpha")) {
				formatModifier_ = FormatType.PngAlpha;
				isRaster_ = true;
			} else if (parts[0].equals("gif")) {
				formatModifier_ = FormatType.Gif;
				isRaster_ = true;
			} else if (parts[0].equals("gif-alpha")) {
				formatModifier_ = FormatType.GifAlpha;
				isRaster_ = true;
			} else if (parts[0].equals("jpg")) {
				formatModifier_ = FormatType.Jpg;
				isRaster_ = true;
			} else if (parts[0].equals("flame-png")) {
				formatModifier_ = FormatType.FlamePng;
				isRaster_ = true;
			} else if (parts[0].equals("flame-png-alpha")) {
				formatModifier_ = FormatType.FlamePngAlpha;
				isRaster_ = true;
			}  else {
				throw new XFLServerResponseException("Unexpected fmt");
			}
			if (getFormat() == FormatType.Html || getFormat() == FormatType.HtmlJs || getFormat() == FormatType.HtmlJsDetect){
				requiresHTML_ = true;
			}
		}
	}

	private void parseRequestedFile(){
		String f = modifiers.get("file");
		if (f != null) {
			requestedFile_ = f;
		}

		// Each of these file names marks a library request and disables server caching, whatever
		// cache said.
		if (requestedFile_.equals("jquery-1.5.1.min.js")){
			isJavascriptLibraryRequest_ = true;
			cacheOnServerModifier = false;
		}
		if (requestedFile_.equals("jquery-1.7.1.min.js")){
			isJavascriptLibraryRequest_ = true;
			cacheOnServerModifier = false;
		}
		if (requestedFile_.equals("runtime.0.1.1.min.js")){
			isJavascriptLibraryRequest_ = true;
			cacheOnServerModifier = false;
		}
		if (requestedFile_.equals("base.js")){
			isJavascriptLibraryRequest_ = true;
			cacheOnServerModifier = false;
		}
	}

	/**
	 * Builds the modifier string in a fixed order so that equal settings give equal strings.
	 */
	private String getIndependentModifiers(){
		StringBuilder sb = new StringBuilder();

		if (isValidateRequest()){
			sb.append("&req=validate");
		}

		if (isContentListRequest()){
			sb.append("&req=contents");
			if (contentsFilter.length() > 0) {
				sb.append(",");
				sb.append(contentsFilter);
			}
		}

		if (shrinkToFitModifier) {
			sb.append("&shrink=on");
		}

		sb.append(modifierHandler_.getModifiers());

		if (!htmlLink_.isEmpty()) {
			sb.append("&htmlAnchor=");
			sb.append(htmlLink_);
		}

		// Raster sizing is always written, with -1 for unset values, so an omitted and an explicit
		// -1 give the same string.
		if (isRaster_) {
			sb.append("&qlt=");
			sb.append(quality_);
			sb.append("&wid=");
			sb.append(width_);
			sb.append("&hei=");
			sb.append(height_);
			sb.append("&scl=");
			sb.append(scale_);
			sb.append("&frame=");
			sb.append(getFrameList());
			if (loops_ > -1){
				sb.append("&loops=");
				sb.append(loops_);
			}
			sb.append("&maxpix=");
			// Three decimals each: a max pix of 2000 by 1500 becomes 2000.000,1500.000.
			DecimalFormat formatter = new DecimalFormat("0.000");
			sb.append(formatter.format(maxpix_.width));
			sb.append(",");
			sb.append(formatter.format(maxpix_.height));
		}

		if( !impulseHtmlExport_ ) {
			sb.append("&htmlType=wallaby");
		}

		return sb.toString();
	}

	@NotNull
    private String getFormatForFS() {
        if (requiresHTML()) {
            if (impulseHtmlExport_) {
		        return "impulse_html,zip";
            }
            return "html,zip";
        }
		switch (formatModifier_) {
			case Png:          return "png";
			case PngAlpha:     return "png-alpha";
			case GifAlpha:     return "gif-alpha";
			case Gif:          return "gif";
			case Jpg:          return "jpg";
			case FlamePng:     return "flame-png";
			case FlamePngAlpha:return "flame-png-alpha";
			default:           return "swf";
		}
	}

	private String getRequestModifiers(boolean includeFormat){
		StringBuilder sb = new StringBuilder();

		sb.append(getIndependentModifiers());

		if (includeFormat) {
			sb.append("&fmt=");
			// Uses the enum constant's name in lower case, so PngAlpha becomes pngalpha here while
			// getFormatForFS sends png-alpha.
			sb.append(getFormat().toString().toLowerCase());
		}

		if (!flaLastModified_.isEmpty()) {
			sb.append("&d=");
			sb.append(flaLastModified_);
		}

		if (!requestedFile_.isEmpty()) {
			sb.append("&file=");
			sb.append(requestedFile_);
		}

		if (!cacheInRequest_.isEmpty()) {
			sb.append("&cache=");
			sb.append(cacheInRequest_);
		}

		if (!divID_.isEmpty()) {
			sb.append("&divid=");
			sb.append(divID_);
		}

		return sb.toString();
	}


	/**
	 * Both declared exceptions come from getModifiersForFS's encoding and digest steps on the HTML
	 * path.
	 */
	public String getFlamotionServerRequest() throws UnsupportedEncodingException, NoSuchAlgorithmException {
		if (!isHomePage) {
			return resolvedFlaPath_ + "?" + getModifiersForFS();
		} else {
			return "?";
		}
	}

	private String getModifiersForFS() throws UnsupportedEncodingException, NoSuchAlgorithmException{
		StringBuilder sb = new StringBuilder();

		sb.append(getIndependentModifiers());

		sb.append("&fmt=");
		sb.append(getFormatForFS());

		// The asset prefix, library prefix and file name are added only for the HTML formats.
		if (formatModifier_.equals(FormatType.Html) || formatModifier_.equals(FormatType.HtmlJs) || formatModifier_.equals(FormatType.HtmlJsDetect)) {

			sb.append("&htmlAssetPrefix=");
			sb.append(URLEncoder.encode(remoteHostPort_ + "/xfl/flash/" + unresolvedFlaPath_ + "?" + getRequestModifiers(true), "UTF-8"));

			// this isn't very elegant either, but for some reason required when saving xml files
			//   otherwise, everything after the ? is cut off, but this encoding also proves problematic
			//   such that it is difficult to ensure this encoding doesn't get duplicated and mangled
			sb.append("%26file%3D");

			sb.append("&htmlLibraryPrefix=");
			sb.append(URLEncoder.encode(remoteHostPort_ + "/xfl/flash/" + "?", "UTF-8")); // /flash/ is with responsibility for html libs and streaming files.
			// this isn't very elegant, but for some reason required when saving xml files
			//   otherwise, everything after the ? is cut off, but this encoding also proves problematic
			//   such that it is difficult to ensure this encoding doesn't get duplicated and mangled
			sb.append("%26file%3D");

			sb.append("&htmlFileName=");
			MessageDigest m;
			m = MessageDigest.getInstance("MD5");
			m.update((unresolvedFlaPath_ + getIndependentModifiers()).getBytes());
			// The signum of 1 keeps the MD5 digest positive; hex conversion drops leading zeros,
			// so the name can be shorter than 32 characters.
			sb.append(new BigInteger(1,m.digest()).toString(16));
		}

		if (formatModifier_.equals(FormatType.HtmlJs) || formatModifier_.equals(FormatType.HtmlJsDetect)) {
			// this tells the server to only send back the first stage
			// a subsequent request will request the included files
			sb.append("&includeExternalReferences=0");
		}

		return sb.toString();
	}

	public Vector<String> getFontsInModifiers(){
		// Delegates to the handler created during parse.
		return modifierHandler_.getFontsUsed();
	}

	public String getResolvedFlaPath(){ return resolvedFlaPath_; }


	public boolean isJavascriptLibraryRequest(){ return isJavascriptLibraryRequest_; }

	public TextResponseTypeEnum getRequestFormat() { return requestFormat_; }

	public String getID() { return id_; }

	public String getHandler() { return handler_; }

	public boolean isHandlerValid(){ return isHandlerValid; }

    public boolean impulseHtmlExport() {
        return impulseHtmlExport_;
    }
}
