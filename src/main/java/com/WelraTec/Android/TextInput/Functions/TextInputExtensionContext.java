/*
 * A native-extension context that drives a modal text-entry dialog through six named functions.
 * The functions share this context's fields: button labels, title, text, the dialog and its
 * EditText. init sets the button labels, and setTitle and setText store values that the next show
 * uses. show builds a new dialog with a selected text field and raises the soft keyboard. Its OK
 * and Cancel buttons send "ok" or "cancel" status events, after which getText reads the field.
 * hide and dispose close the dialog, and dispose also drops the shared references.
 */
package com.WelraTec.Android.TextInput.Functions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class TextInputExtensionContext extends FREContext {

	public static final String TAG = "TextInputExtensionContext";

	/**
	 * The dialog from the latest show; null before any show and after dispose.
	 */
	private AlertDialog _dialog = null;

	/**
	 * The shown title of popup window
	 */
	private String _title;

	/**
	 * The text to be displayed in popup
	 */
	private String _text;

	/**
	 * The window used for input
	 */
	private EditText inputText;

	/**
	 * The label for the positive button
	 */
	private String okBtn = "OK";

	/**
	 * The label for the negative button
	 */
	private String cancelBtn = "Cancel";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.adobe.fre.FREContext#dispose()
	 */
	@Override
	public void dispose() {
		// Dismisses an open dialog so it doesn't outlive the context.
		if (_dialog != null) {
			_dialog.dismiss();
			_dialog = null;
		}

		// Remove memory references
		inputText = null;
		_title = null;
		okBtn = null;
		cancelBtn = null;
	}

	@Override
	public Map<String, FREFunction> getFunctions() {

		// The handlers are inner classes, so each one reads and writes this context instance's
		// fields.
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();

		// Add all functions
		functions.put(InitFunction.KEY, new InitFunction());
		functions.put(ShowFunction.KEY, new ShowFunction());
		functions.put(HideFunction.KEY, new HideFunction());
		functions.put(GetTextFunction.KEY, new GetTextFunction());
		functions.put(SetTextFunction.KEY, new SetTextFunction());
		functions.put(SetTitleFunction.KEY, new SetTitleFunction());

		return functions;
	}

	/**
	 * The <code>init</code> function implementation.
	 * 
	 */
	public class InitFunction implements FREFunction {

		public static final String KEY = "init";

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext,
		 * com.adobe.fre.FREObject[])
		 */
		public FREObject call(FREContext context, FREObject[] args) {
			// Set button labels
			if (args != null && args.length == 2) {
				// Labels change only when both are given; otherwise "OK" and "Cancel" stay. If
				// only the second conversion throws, the first label has already changed.
				try {
					// Sets the labels
					okBtn = args[0].getAsString();
					cancelBtn = args[1].getAsString();

				} catch (Exception e) {
				}
			}
			return null;
		}

	}

	/**
	 * The <code>SetTitle</code> function implementation.
	 * 
	 */
	public class SetTitleFunction implements FREFunction {
		public static final String KEY = "setTitle";

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext,
		 * com.adobe.fre.FREObject[])
		 */
		public FREObject call(FREContext context, FREObject[] args) {
			// Only the first argument is used; the title takes effect at the next show and does
			// not change a dialog already open.
			if (args != null && args.length > 0) {
				try {
					_title = args[0].getAsString();

				} catch (Exception e) {
				}
			}
			return null;
		}
	}

	/**
	 * The <code>setText</code> function implementation.
	 * 
	 */
	public class SetTextFunction implements FREFunction {
		public static final String KEY = "setText";

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext,
		 * com.adobe.fre.FREObject[])
		 */
		public FREObject call(FREContext context, FREObject[] args) {
			if (args != null && args.length > 0) {
				try {
					// The text is stored before the field is touched, so before any show the
					// failure on the null field is swallowed and the stored value still fills the
					// field at the next show.
					_text = args[0].getAsString();

					inputText.setText(_text);

				} catch (Exception e) {
				}
			}
			return null;
		}
	}

	/**
	 * The <code>getText</code> function implementation.
	 * 
	 */
	public class GetTextFunction implements FREFunction {
		public static final String KEY = "getText";

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext,
		 * com.adobe.fre.FREObject[])
		 */
		public FREObject call(FREContext context, FREObject[] args) {
			FREObject retVal = null;
			try {
				// Before any show there is no field, and null is returned.
				if (inputText == null)
					return retVal;
				// The field keeps its contents after the dialog closes, so this returns what the
				// user typed until the next show replaces the field or dispose clears it.
				retVal = FREObject.newObject(inputText.getText().toString());
			}

			catch (FREWrongThreadException e) {
			}

			return retVal;
		}
	}

	/**
	 * The <code>Show</code> function implementation.
	 * 
	 */
	public class ShowFunction implements FREFunction {
		public static final String KEY = "show";

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext,
		 * com.adobe.fre.FREObject[])
		 */
		public FREObject call(final FREContext context, FREObject[] arguments) {
			try {
				// Kept so the button listeners can call hideKeyboard on this handler.
				final ShowFunction function = this;

				final Activity _context = context.getActivity();

				AlertDialog.Builder builder = new AlertDialog.Builder(_context);

				// A non-cancelable dialog can't be closed with the back button, so it ends only
				// through its buttons, hide or dispose.
				builder.setCancelable(false)
						.setPositiveButton(okBtn,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Sends code "ok" with an empty level to the runtime, then
										// hides the keyboard; the dialog closes through its
										// button.
										context.dispatchStatusEventAsync("ok",
												"");
										function.hideKeyboard(_context);

									}
								})
						.setNegativeButton(cancelBtn,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Sends code "cancel" with an empty level to the runtime;
										// the field keeps its text, so getText can still read it.
										context.dispatchStatusEventAsync(
												"cancel", "");
										function.hideKeyboard(_context);
									}
								});

				// Each show builds a new dialog and EditText; an earlier dialog still open is
				// dismissed first, without a status event.
				if (_dialog != null)
					_dialog.dismiss();
				// The title stored by setTitle is applied here, and the new dialog replaces the
				// old one in the shared field.
				_dialog = builder.create();
				_dialog.setTitle(_title);

				// A new field each show, so getText and setText always work on the latest dialog.
				inputText = new EditText(_context);
				

				
				// On every focus change, gained or lost, a request to show the soft keyboard is
				// posted to run after the current UI work.
				inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						inputText.post(new Runnable() {
							public void run() {
								InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT); 
							}
						});						
					}
				});

				LinearLayout layout = new LinearLayout(_context);
				layout.setOrientation(LinearLayout.VERTICAL);
				// A vertical, centered column holding the text field with a separator line under
				// it.
				layout.setGravity(Gravity.CENTER);

				inputText.setBackgroundColor(Color.TRANSPARENT);
				// The field has no background and white text; the white line added below serves as
				// its underline.
				inputText.setTextColor(Color.WHITE);

				layout.addView(inputText);

				final View textSeparator = new View(_context);
				// The separator spans the full width and is 2 pixels high.
				textSeparator
						.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								2));
				textSeparator.setBackgroundColor(Color.WHITE);
				layout.addView(textSeparator);

				ScrollView sv = new ScrollView(_context);

				// The scroll view lets the content scroll when it is taller than the dialog.
				sv.addView(layout);

				// Padding in pixels: 10 left and right, 20 top and bottom.
				sv.setPadding(10, 20, 10, 20);

				// The earlier addView calls have already given both views layout params, so they
				// are edited in place here.
				ViewGroup.LayoutParams params = layout.getLayoutParams();
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

				inputText.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				// Sets a minimum width of 1200 pixels on the field, in addition to filling its
				// parent's width.
				inputText.setMinWidth(1200);

				// The view must be set before show so the dialog opens with it.
				_dialog.setView(sv);
				_dialog.show();

				// The stored text fills the field after show and is fully selected, so typing
				// replaces it.
				inputText.setText(_text);
				inputText.selectAll();
				// Show the keyboard shortly after the dialog appears
				new Handler().postDelayed(new Runnable() {
					// Runs 200 ms later on the handler's thread and asks the input method to show
					// the keyboard for the field.
					public void run() {
						InputMethodManager imm = (InputMethodManager) context.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
					}
				}, 200);
			} catch (Exception e) {
			}
			return null;
		}

		// helper method to hide keyboard
        private void hideKeyboard(final Context context) {
                // Hides the keyboard through the field's window token; any exception, such as one
                // from a field already cleared, is ignored.
                try {
                        InputMethodManager mgr = (InputMethodManager) context
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                } catch (Exception e) {
                } 
        }
	}

	/**
	 * The <code>Hide</code> function implementation.
	 * 
	 */
	public class HideFunction implements FREFunction {
		public static final String KEY = "hide";

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.adobe.fre.FREFunction#call(com.adobe.fre.FREContext,
		 * com.adobe.fre.FREObject[])
		 */
		public FREObject call(final FREContext context, FREObject[] arguments) {
			// Does nothing before a show and after dispose; dismissing here dispatches no status
			// event.
			if (_dialog != null)
				_dialog.dismiss();

			// Always returns null whether or not a dialog was dismissed.
			return null;
		}
	}
}
