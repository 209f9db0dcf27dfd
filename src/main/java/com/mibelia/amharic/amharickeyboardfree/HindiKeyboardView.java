/*
 * Extends the platform KeyboardView so that it draws its own key labels in a configurable font and
 * color. It also shows a custom enlarged preview above each typed key, and turns long presses into
 * either a ten-button popup of character combinations or a direct commit. handleKeyInput stores
 * the InputConnection and shift state, then previews the matching key from the keys list that
 * onDraw refreshes; onLongPress searches the same list. Both previews and character popups live in
 * the single static AppUtils.popupWindow, and each show path first calls dismissPreview to close
 * and clear it. Theme index, language and font come from AppUtils statics, which updatePaint reads
 * again on each invalidate.
 */
package com.mibelia.amharic.amharickeyboardfree;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * KeyboardView whose key text, key preview and long-press popup are all produced here rather than
 * by the platform defaults.
 */
public class HindiKeyboardView extends KeyboardView {  
	
	private Context context;
	/**
	 * Used to commit text from the character popup and from onLongPress, so it must be set before
	 * either runs.
	 */
	InputConnection ic;
	boolean shifted;
	
	/**
	 * Filled on every onDraw from the current keyboard; handleKeyInput and onLongPress search it,
	 * so both rely on at least one draw having happened.
	 */
	List<Keyboard.Key> keys = null;	
	/**
	 * Last touch position, recorded in onTouchEvent.
	 */
	int x=0,y=0;
	/**
	 * Font loaded from assets in updatePaint; it is shared by the label paint, the preview text
	 * and the popup buttons, and is only set when languageFlagValue is 0.
	 */
	Typeface tf = null;
	
	/**
	 * Added to the view's window location when positionPreview caches mOffsetInWindow.
	 */
	int offsetX;
	int offsetY;
	Paint paint = new Paint();
	
	/**
	 * Stored as decimal strings because onLongPress looks them up with ""+primaryCode.
	 */
	String[] noPopupCodeValues={"32","33","34","35","36","37","38","39","40","41","42","43","44","45","46","47","48","49","50","51","52","53","54","55","56","57",
			"58","59","63","64","126","177","215","247","8226","176","96","180","123","125","163","169","8364","94",
			"174","165","91","93","95","161","60","62","162","124","92","191","8230","2309","2310","2311","2312","2313","2314","2315","2316",
			"2317","2318","2319","2320","2321","2322","2323","2324","2305","2306","2307","2364","2373","2377","2381",
			"2384","2400","2401","2406","2407","2408","2409","2410","2411","2412","2413","2414","2415"};
	// Key codes that are committed directly on long press instead of opening the character popup
	ArrayList<String> noPopupCodes = new ArrayList<String>(Arrays.asList(noPopupCodeValues));
	
	/**
	 * The layouts array and the two drawable arrays below are indexed by AppUtils.sortOrder, so
	 * sortOrder must stay within 0 to 6.
	 */
	int[] layouts = {R.layout.keypad_prev,R.layout.keypad_prev1,R.layout.keypad_prev2,R.layout.keypad_prev3,R.layout.keypad_prev4,
			R.layout.keypad_prev5,R.layout.keypad_prev6};
	int[] previewBg = {R.drawable.preview_bg,R.drawable.preview_bg1,R.drawable.preview_bg2,R.drawable.preview_bg3,R.drawable.preview_bg4,
			R.drawable.preview_bg5,R.drawable.preview_bg6};
	int[] keyBg = {R.drawable.key_bg_xml,R.drawable.key_bg_xml1,R.drawable.key_bg_xml2,R.drawable.key_bg_xml3,R.drawable.key_bg_xml4,
			R.drawable.key_bg_xml5,R.drawable.key_bg_xml6};
	
	/**
	 * All three constructors turn off the built-in KeyboardView preview, so only this class's
	 * popup appears, and then configure the label paint.
	 */
	public HindiKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		
		setPreviewEnabled(false);	
		updatePaint();		
	}

	public HindiKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		setPreviewEnabled(false);		
		updatePaint();		
	}

	public HindiKeyboardView(Context context) {
		super(context, null);
		this.context = context;
		
		setPreviewEnabled(false);
		updatePaint();		
	}	
	
    /**
     * Added to the preview's Y position in positionPreview.
     */
    private int mPopupPreviewOffsetY;
    
    /**
     * Rebuilds the label paint from AppUtils: the asset font named by fontFileName when
     * languageFlagValue is 0, otherwise the default typeface, with the text color picked by
     * sortOrder. The centered alignment matters because onDraw passes each key's horizontal
     * midpoint as the x coordinate.
     */
    public void updatePaint() {
    	
		if (AppUtils.languageFlagValue==0) {
			tf = Typeface.createFromAsset(getContext().getAssets(),"fonts/" + AppUtils.fontFileName);
			paint.setTypeface(tf);			
		} else {
			paint.setTypeface(Typeface.DEFAULT);
		}   	
	   	
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.parseColor(AppUtils.textColors[AppUtils.sortOrder]));		
		paint.setStrokeWidth(0.3f);
		paint.setStyle(Style.FILL_AND_STROKE);

    	
    }
    
	/**
	 * Closes any open popup before showing the preview for this key, so the shared window never
	 * holds stale content.
	 */
	private void refreshPreview(int primaryCode, Key primaryKey) {

		dismissPreview();
		showKeyPreview(primaryCode,primaryKey);
	}    
	
	/**
	 * Builds a popup with ten character buttons and a close button, shown near the pressed key.
	 * Choosing a button commits its text through ic and closes the popup. Any exception is
	 * swallowed, so a failure simply means no popup.
	 */
	private void showCharacterPopup(final Key primaryKey, final int primaryCode) { 
		dismissPreview();		
		
		final Button buttona,buttonb,buttonc,buttond,buttone,buttonf,buttong,buttonh,buttoni,buttonj,buttonClose;			
		
		try {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int popupWidthInPixels,popupHeightInPixels;			
			
			final View popupview = inflater.inflate(R.layout.popup_lay, null, false);
			
			LinearLayout linear =(LinearLayout) popupview.findViewById(R.id.popup_linear1);			
			
			buttona = (Button) popupview.findViewById(R.id.buttona);
			buttonb = (Button) popupview.findViewById(R.id.buttonb);
			buttonc = (Button) popupview.findViewById(R.id.buttonc);
			buttond = (Button) popupview.findViewById(R.id.buttond);
			buttone = (Button) popupview.findViewById(R.id.buttone);
			buttonf = (Button) popupview.findViewById(R.id.buttonf);
			buttong = (Button) popupview.findViewById(R.id.buttong);
			buttonh = (Button) popupview.findViewById(R.id.buttonh);
			buttoni = (Button) popupview.findViewById(R.id.buttoni);
			buttonj = (Button) popupview.findViewById(R.id.buttonj);
			buttonClose = (Button) popupview.findViewById(R.id.buttonclose);
			
			// Without this font, the combined strings would render in the buttons' default
			// typeface.
			if (AppUtils.languageFlagValue==0) {
			    buttona.setTypeface(tf);
			    buttonb.setTypeface(tf);
			    buttonc.setTypeface(tf);
			    buttond.setTypeface(tf);
			    buttone.setTypeface(tf);
			    buttonf.setTypeface(tf);
			    buttong.setTypeface(tf);
			    buttonh.setTypeface(tf);
			    buttoni.setTypeface(tf);
			    buttonj.setTypeface(tf);
			}
			
			// Closing Button
            buttonClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {					
					dismissPreview();					
				}
			});	  
			
    		// For primary code 2366, the buttons show the strings ch11 to ch20 on their own; every
    		// other case puts a base first and uses ch11 to ch19.
    		if (primaryCode==2366) {
    			// This key shows the bare combining strings without a base character
    			buttona.setText(context.getResources().getString(R.string.ch11));
    			buttonb.setText(context.getResources().getString(R.string.ch12));
    			buttonc.setText(context.getResources().getString(R.string.ch13));
    			buttond.setText(context.getResources().getString(R.string.ch14));
    			buttone.setText(context.getResources().getString(R.string.ch15));
    			buttonf.setText(context.getResources().getString(R.string.ch16));
    			buttong.setText(context.getResources().getString(R.string.ch17));
    			buttonh.setText(context.getResources().getString(R.string.ch18));
    			buttoni.setText(context.getResources().getString(R.string.ch19));
    			buttonj.setText(context.getResources().getString(R.string.ch20));
    		} else if (primaryCode==-2363 || primaryCode==-2364 || primaryCode==-2365 || primaryCode==-2366)  {
    			buttona.setText(primaryKey.label.toString());
    			buttonb.setText(primaryKey.label.toString()+context.getResources().getString(R.string.ch11));
    			buttonc.setText(primaryKey.label.toString()+context.getResources().getString(R.string.ch12));
    			buttond.setText(primaryKey.label.toString()+context.getResources().getString(R.string.ch13));
    			buttone.setText(primaryKey.label.toString()+context.getResources().getString(R.string.ch14));
    			buttonf.setText(primaryKey.label.toString()+context.getResources().getString(R.string.ch15));
    			buttong.setText(primaryKey.label.toString()+context.getResources().getString(R.string.ch16));
    			buttonh.setText(primaryKey.label.toString()+context.getResources().getString(R.string.ch17));
    			buttoni.setText(primaryKey.label.toString()+context.getResources().getString(R.string.ch18));
    			buttonj.setText(primaryKey.label.toString()+context.getResources().getString(R.string.ch19));
    		} else {
    			// buttona holds the bare character, and each later button appends one string. For
    			// example, buttonc gets the character followed by ch12.
    			buttona.setText(""+(char)primaryCode);
    			buttonb.setText((char)primaryCode+context.getResources().getString(R.string.ch11));
    			buttonc.setText((char)primaryCode+context.getResources().getString(R.string.ch12));
    			buttond.setText((char)primaryCode+context.getResources().getString(R.string.ch13));
    			buttone.setText((char)primaryCode+context.getResources().getString(R.string.ch14));
    			buttonf.setText((char)primaryCode+context.getResources().getString(R.string.ch15));
    			buttong.setText((char)primaryCode+context.getResources().getString(R.string.ch16));
    			buttonh.setText((char)primaryCode+context.getResources().getString(R.string.ch17));
    			buttoni.setText((char)primaryCode+context.getResources().getString(R.string.ch18));
    			buttonj.setText((char)primaryCode+context.getResources().getString(R.string.ch19));
    		}
    			
    		// Click listener for popup keys
    		buttona.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View arg0) {					
    				// ic is the connection handed on when input starts, or in the last
    				// handleKeyInput call.
    				ic.commitText(buttona.getText(), 1);	
    				if (AppUtils.debugMode) {
    					// Unlike the other nine buttons, this one only notifies HindiKeypad when
    					// AppUtils.popupShown is false.
    					if (!AppUtils.popupShown) {
    						HindiKeypad.instance.onPopupKeyCommitted(primaryCode, ic);
    					}
    				}

    				dismissPreview();
    			}
    		});
    		
    		buttonb.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				ic.commitText(buttonb.getText(), 1);
    				if (AppUtils.debugMode) {
    					HindiKeypad.instance.onPopupKeyCommitted(primaryCode, ic);
    				}	

    				dismissPreview();
    			}
    		});	
    		
    		buttonc.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				ic.commitText(buttonc.getText(), 1);
    				if (AppUtils.debugMode) {
    					HindiKeypad.instance.onPopupKeyCommitted(primaryCode, ic);
    				}

    				dismissPreview();
    			}
    		});
    		
    		buttond.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				ic.commitText(buttond.getText(), 1);
    				if (AppUtils.debugMode) {
    					HindiKeypad.instance.onPopupKeyCommitted(primaryCode, ic);
    				}

    				dismissPreview();
    			}
    		});
    		
    		buttone.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				ic.commitText(buttone.getText(), 1);
    				if (AppUtils.debugMode) {
    					HindiKeypad.instance.onPopupKeyCommitted(primaryCode, ic);
    				}
    				
    				dismissPreview();
    			}
    		});	
    		
    		buttonf.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				ic.commitText(buttonf.getText(), 1);
    				if (AppUtils.debugMode) {
    					HindiKeypad.instance.onPopupKeyCommitted(primaryCode, ic);
    				}
    				
    				dismissPreview();
    			}
    		});
    		
    		buttong.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				ic.commitText(buttong.getText(), 1);
    				if (AppUtils.debugMode) {
    					HindiKeypad.instance.onPopupKeyCommitted(primaryCode, ic);
    				}					

    				dismissPreview();
    			}
    		});
    		
    		buttonh.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				ic.commitText(buttonh.getText(), 1);	
    				if (AppUtils.debugMode) {
    					HindiKeypad.instance.onPopupKeyCommitted(primaryCode, ic);
    				}	

    				dismissPreview();
    			}
    		});	
    		
    		buttoni.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				ic.commitText(buttoni.getText(), 1);	
    				if (AppUtils.debugMode) {
    					HindiKeypad.instance.onPopupKeyCommitted(primaryCode, ic);
    				}					

    				dismissPreview();
    			}
    		});		
    		
    		buttonj.setOnClickListener(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				ic.commitText(buttonj.getText(), 1);	
    				if (AppUtils.debugMode) {
    					HindiKeypad.instance.onPopupKeyCommitted(primaryCode, ic);
    				}

    				dismissPreview();
    			}
    		});		
			
			// Per-density size in dp of one width unit of the popup; the switch only overrides it
			// for the six listed density buckets.
			double widthOfOnePart=28;
			
			// Get device Dimension in DPI
			int dpi = getResources().getDisplayMetrics().densityDpi;
			switch(dpi)
		        {
		   
		        case DisplayMetrics.DENSITY_LOW:
		            widthOfOnePart = 18;
		            break;
		            
		        case DisplayMetrics.DENSITY_MEDIUM:
		            widthOfOnePart = 20;
		            break;
		            
		        case DisplayMetrics.DENSITY_HIGH:
		            widthOfOnePart = 22;
		            break;
		            
		        case DisplayMetrics.DENSITY_XHIGH:
		            widthOfOnePart = 26;
		            break;
		            
		        case DisplayMetrics.DENSITY_XXHIGH:
		            widthOfOnePart = 28;
		            break;
		            
		        // Densities not listed keep the default of 28.
		        case DisplayMetrics.DENSITY_XXXHIGH:
		            widthOfOnePart = 30;
		            break;
		        	
		        }		
			
			// dismissPreview at the top of this method has just nulled the shared window, so a new
			// window is built around this popupview. With dpToPx returning 52, for example, the
			// width is (int)(13.8*52) = 717 px.
			if (AppUtils.popupWindow==null) { 
				widthOfOnePart = AppUtils.dpToPx(context, (int) widthOfOnePart);	
				popupWidthInPixels = (int) (13.8*widthOfOnePart);
				popupHeightInPixels= (int) getResources().getDimension(R.dimen.show_preview_height);
				AppUtils.popupWindow = new PopupWindow(popupview, popupWidthInPixels,
						popupHeightInPixels);
			}
			
			AppUtils.popupWindow.setAnimationStyle(R.style.PreviewPopupAnimation);	
			
			
			// The offset is relative to the key's own position within the keyboard, and it is
			// applied against AppUtils.previewView as the anchor.
			int popupOffsetX = primaryKey.x + (int)(getResources().getDimension(R.dimen.show_preview_x)); 
			int  popupOffsetY = primaryKey.y + (int)getResources().getDimension(R.dimen.show_preview_y);			

			AppUtils.popupWindow.showAtLocation(AppUtils.previewView, Gravity.NO_GRAVITY, popupOffsetX, popupOffsetY);
			
		} catch (Exception e) {
		}  	
			
	}
	
    /**
     * Sizes the preview to the key plus the extra height and width passed in, centers it
     * horizontally over the key and places it above the key. It then either moves the
     * already-showing shared window or sizes and shows it. For example, with a key 100 wide,
     * padding of 10 on each side, measured text 80 wide and an extra width of 15, the width is
     * max(80, 120) + 15 = 135 and previewX is key.x - 17.
     */
    private void positionPreview(TextView previewText, Key key, int previewHeight, int previewWidth) {
		if (key==null)
			return;
		
		int previewY, previewX;

		// Measuring unconstrained gives the text's natural width, which is compared against the
		// key width.
		previewText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		previewWidth = Math.max(previewText.getMeasuredWidth(),
				key.width + previewText.getPaddingLeft() + previewText.getPaddingRight()) + previewWidth;
		// The key's height is included, so the preview rises above the key by the extra amount.
		previewHeight = key.height + previewHeight;

		ViewGroup.LayoutParams lp = previewText.getLayoutParams();
		if (lp != null) {
			lp.width = previewWidth;
			lp.height = previewHeight;
		}

		previewX = key.x - (previewWidth - key.width)/2;
		previewY = key.y - previewHeight + mPopupPreviewOffsetY;		
		
		// Computed only on the first call and then kept, so later previews use the view's window
		// and screen position from that moment.
		if (mOffsetInWindow==null) {			
			mOffsetInWindow = new int[2];
			getLocationInWindow(mOffsetInWindow);
			mOffsetInWindow[0] += offsetX;
			mOffsetInWindow[1] += offsetY;
			int[] windowLocation = new int[2];
			getLocationOnScreen(windowLocation);
			screenY = windowLocation[1];
		}
		
		// Convert the preview position to window coordinates.
		previewX += mOffsetInWindow[0];
		previewY += mOffsetInWindow[1];
		
		// screenY + previewY being negative means the top of the preview would be above the
		// screen.
		if (screenY + previewY < 0) {
			// The popup would be clipped at the top; show it beside the key instead.
			
			// Try to offset horizontally if possible
				if (key.x + key.width <= getWidth() / 2) {
					previewX += (int) (2.5 * key.width);
                } else {
                    previewX -= (int) (2.5 * key.width);
                }				
				
				// Shifting down by the full preview height brings its top level with the key's
				// top.
				previewY += previewHeight;				
				
			}			

		if (AppUtils.popupWindow.isShowing()) {
			AppUtils.popupWindow.update(previewX, previewY, previewWidth, previewHeight);
		} else {
			AppUtils.popupWindow.setWidth(previewWidth);
			AppUtils.popupWindow.setHeight(previewHeight);
			AppUtils.popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, previewX, previewY);
		}
		
	}   
    
    private int [] mOffsetInWindow;
    private int screenY;
    
	/**
	 * Inflates the theme's preview layout, fills in the key label and hands it to positionPreview
	 * with 40 extra height and 15 extra width. Exceptions are swallowed, so a failed preview shows
	 * nothing.
	 */
	private void showKeyPreview(int primaryCode, Key primaryKey) {			
		try {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
			
			final TextView previewView = (TextView) inflater.inflate(layouts[AppUtils.sortOrder], null, false);
			previewView.setTextColor(Color.parseColor(AppUtils.previewTextColors[AppUtils.sortOrder]));
			
			String keyLabel = primaryKey.label.toString();
			
	    	// Only in language mode 1 does the preview text follow shift, using the static
	    	// HindiKeypad.shiftOn rather than the shifted field.
	    	if (AppUtils.languageFlagValue==1) {
	    		if (HindiKeypad.shiftOn) keyLabel = keyLabel.toUpperCase();
	    		else keyLabel = keyLabel.toLowerCase();
	    	}			
			
			previewView.setText(keyLabel);	
			
			if (AppUtils.languageFlagValue==0) previewView.setTypeface(tf); else previewView.setTypeface(Typeface.DEFAULT_BOLD);	
			
			// A window left over from an earlier call is reused, and only its content is replaced.
			if (AppUtils.popupWindow==null) AppUtils.popupWindow = new PopupWindow(context);	
			
			AppUtils.popupWindow.setAnimationStyle(R.style.PreviewPopupAnimation);				
			AppUtils.popupWindow.setContentView(previewView);				
			AppUtils.popupWindow.setBackgroundDrawable(null);
			
			
			int previewHeight = 40;
			int previewWidth = 15;
			positionPreview(previewView, primaryKey, previewHeight, previewWidth);			
			
			
		} catch (Exception e) {					
		}
		
	}

	
	/**
	 * Records the connection and shift state for later commits, closes any popup, and previews the
	 * first key in keys whose primary code matches. Shift, delete, done, the space code and the
	 * listed special codes get no preview, and nor does a code with no matching key.
	 */
	public void handleKeyInput(int code, InputConnection icc, boolean shiftedState) {
		
		ic = icc;
		shifted = shiftedState;
		
		dismissPreview();	
		
		Key pressedKey=null;
		if (code!=Keyboard.KEYCODE_SHIFT && code!=Keyboard.KEYCODE_DELETE && code!=-978903 && code!=Keyboard.KEYCODE_DONE && code!=32 
	            && code!=-2830 && code!=-2831 && code!=-6002 && code!=-6003 && code!=-1762 && code!=-1763 && code!=-97890 && code!=-9789001
	            && code!=-972550 && code!=-978901 && code!=-978902 && code!=-9789020 && code!=-99255 && code!=-97255 && code!=-5000) {	
			for (Keyboard.Key k:keys) {
				if (k.codes[0] == code) {
					pressedKey=k;
					break;
				}
			}
			
			if (pressedKey != null) {
				refreshPreview(code, pressedKey);
			}
		}
		
	}	
	
	/**
	 * Closes the shared window if it is showing and then clears it, so the next preview or popup
	 * builds or installs fresh content. This also resets pendingFlag, which changes the outcome of
	 * the next onLongPress. Exceptions are ignored.
	 */
	public void dismissPreview() {
	     try {
	    	 if (AppUtils.popupWindow!=null) {
	    		 if (AppUtils.popupWindow.isShowing()) {
	    			 AppUtils.popupWindow.dismiss();
	    		 }
	    		 
	    		 AppUtils.popupWindow = null;
	    		 AppUtils.pendingFlag=false;
	    	 }
	       } catch (Exception e) {
	       }
	}	
    
    /**
     * Refreshes the paint from the current AppUtils settings, exceptions swallowed, then marks
     * the view for redrawing.
     */
    @Override public void invalidate() {
    	try {
    		// A failure here, such as a missing font asset, keeps the previous paint rather than
    		// blocking the redraw.
    		updatePaint();
    	} catch (Exception e) { }
    	super.invalidate();
    }    
    
	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {		
		
		// The superclass draws first, and the labels below are painted over its output.
		super.onDraw(canvas);
		
		// Refreshed on every draw, so key lookups always use the current keyboard's keys.
		keys = getKeyboard().getKeys();

		for (Keyboard.Key key:keys) {
			String label = key.label==null?null:key.label.toString();			
			
			// Unlabeled keys get nothing drawn here and keep their repeatable flag unchanged.
			if (label==null)
				continue;
			else {
				
				
				// Repeat is enabled only for the delete key. Every other key with a label is
				// forced non-repeatable on each draw.
				switch (key.codes[0]) {
				case 32:
				case Keyboard.KEYCODE_SHIFT:
				case -978903:
					key.repeatable=false;	
					break;
					
				case Keyboard.KEYCODE_DELETE:
					key.repeatable=true;
					break;
					
				case Keyboard.KEYCODE_DONE:
					key.repeatable=false;
					break;
					
				default:
					
					key.repeatable=false;
					
					// Labels "?123" and "sym" get their own text sizes; every other label uses
					// key_text_size.
					if(label.equals("?123")) {
						paint.setTextSize((int)getResources().getDimension(R.dimen.key123_text_size));
					} else if(label.equals("sym")) {
						paint.setTextSize((int)getResources().getDimension(R.dimen.keysym_text_size));
					} else
						paint.setTextSize((int)getResources().getDimension(R.dimen.key_text_size));	

					
					label = key.label.toString();
					
					// Toggle Numbers
					if (key.codes[0]==-2830 || key.codes[0]==-6003) {
						if ((AppUtils.languageFlag==0) && (key.codes[0]==-2830)) label = context.getResources().getString(R.string.abc); else 
							if ((AppUtils.languageFlag==0) && (key.label.toString().equals("?123"))) label = context.getResources().getString(R.string.num);		 
						
					} else if (AppUtils.languageFlag!=0 && HindiKeypad.shiftOn) {
						label = label.toUpperCase();
					} else if (AppUtils.languageFlag!=0 && !HindiKeypad.shiftOn) {
						label = label.toLowerCase();
					}					
 
					// The x coordinate is the key's horizontal center, because the paint is
					// center-aligned. The baseline sits at the vertical middle plus
					// text_top_margin.
					canvas.drawText(label, key.x + (key.width / 2), (key.y + key.height / 2)+  (int)getResources().getDimension(R.dimen.text_top_margin), paint);	
					
					
					break;
					
				} // End switch 	
				
			} // end main else
			
		} // end for loop
		
	}
	
	
    @Override
    protected boolean onLongPress(Key popupKey) {		
    	
		try {
			int primaryCode = popupKey.codes[0];				
			
			dismissPreview();			
			
			// Same exclusion list as handleKeyInput, so these keys keep the superclass's
			// long-press result.
			if (primaryCode!=Keyboard.KEYCODE_SHIFT && primaryCode!=Keyboard.KEYCODE_DELETE && primaryCode!=-978903 && primaryCode!=Keyboard.KEYCODE_DONE && primaryCode!=32 && primaryCode!=-2830
					&& primaryCode!=-2831  && primaryCode!=-6002 && primaryCode!=-6003 && primaryCode!=-1762 && primaryCode!=-1763 && primaryCode!=-97890
					&& primaryCode!=-9789001 && primaryCode!=-972550 && primaryCode!=-978901 && primaryCode!=-978902 && primaryCode!=-9789020 && primaryCode!=-99255
					&& primaryCode!=-97255 && primaryCode!=-5000) { 
				
				// The loop does not stop at the first match. If pendingFlag was already true,
				// matching continues and the method ends at the pendingFlag toggle below.
				for (Keyboard.Key k:keys) {
					if (k.codes[0] == primaryCode) {
						if (AppUtils.languageFlag==0 && !noPopupCodes.contains(""+primaryCode)) {
							showCharacterPopup(k, primaryCode); 
							
							if (!AppUtils.pendingFlag) {
								AppUtils.pendingFlag=true;
								return true;
							}
						} else {					
			    			
			    			// Capitalize only in these two case
			    			if (HindiKeypad.shiftOn || HindiKeypad.capsLock) primaryCode = Character.toUpperCase(primaryCode);
			    			char code = (char) primaryCode;
			    			ic.commitText(""+code, 1);					
							
							// A shift that was not held down applies to this single character
							// only, so it is turned off again here and in the view.
							if (!HindiKeypad.shiftReleased) {
								HindiKeypad.shiftOn=false;
								HindiKeypad.shiftReleased=true;
								setShifted(false);
							}
							// The long press is used up, so the release does not type the key again.
							return true;
						}
					}
				}
			}
			
		} catch (Exception e) {
		}
		
		// Reached for excluded codes, unmatched keys, exceptions or a second popup pass. The
		// result alternates: when pendingFlag is true it is cleared and true is returned;
		// otherwise it is set and false is returned.
		if (AppUtils.pendingFlag) {
			AppUtils.pendingFlag=false;
			return true;
		} else { 
			AppUtils.pendingFlag=true;
			return false;
		}
		
    }  
    
    @Override
    public boolean onTouchEvent(MotionEvent me) {      
        // The touch coordinates are stored before the superclass handles the event, and a redraw
        // is requested for every touch event.
        x = (int) me.getX();
        y = (int) me.getY();
        
        postInvalidate();
        return super.onTouchEvent(me);
        
    }	
	
}
