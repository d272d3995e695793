/*
 * Offers two Rx helpers: pickContent launches a content picker through a one-off
 * StartActivityForResultHelper and turns the returned intent into path or URI strings, while
 * showDialog builds an AlertDialog from a DialogSpec on the main thread and completes a Single
 * with the value its DialogController reads from the bound layout. DialogSpec carries the
 * activity, layout, title and controller, and ContentPickOptions carries the MIME type, the
 * file-URI choice and the multi-select flag. Before the dialog is shown, the controller receives
 * the dialog and the Ok and Cancel callbacks, so a subclass can finish the dialog itself through
 * signalSuccess or signalCancel.
 */
package com.fenvolia.reactive.rx.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.f_2;
import androidx.fragment.app.d_2;

import com.fenvolia.common.AppDirectories;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRequest;
import com.fenvolia.reactive.rx.startactivityforresult.StartActivityForResultHelper;

import java.util.ArrayList;

import l2.j_2;
import io.reactivex.Single;

public abstract class DialogHelper extends DialogRx {

    /**
     * Each call builds a fresh helper and immediately calls its pick, so every call starts a new
     * picker request; options is captured by the anonymous class for both the intent and the
     * result mapping.
     */
    public static j_2 pickContent(d_2 context, ContentPickOptions options) {
        return new StartActivityForResultHelper(context) {

            private static String toUriString(ContentPickOptions options, String uriSimpleString) {
                String realPath = AppDirectories.getPathFromUri(CommonApplication.getInstance(), uriSimpleString);
                if (Util.isEmpty(realPath))
                    return uriSimpleString;
                if (options.isFileUri())
                    return "file://" + realPath;
                return realPath;
            }

            @Override
            protected Intent createIntent(ActivityResultRequest startActivityForResultSingle) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                // EXTRA_ALLOW_MULTIPLE only exists from API 18, so on older versions the picker is
                // single-select whatever the option says.
                if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2))
                    i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options.getAllowMultiple());
                i.setType(options.getMimeType());
                return i;
            }

            @Override
            protected ArrayList<String> getResult(Intent intent) {
                ArrayList<String> uris = new ArrayList<>();
                // A single selection comes back as the data URI; when it is present it is returned
                // alone and the ClipData is not read.
                String uriString = intent.getDataString();
                if (uriString != null) {
                    uris.add(uriString);
                    return uris;
                }
                // Multiple selections arrive as ClipData, which can only be read from API 18; on
                // older versions, or when neither data nor clip is present, the list stays empty.
                if (AndroidVersion.isAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        int n = clipData.getItemCount();
                        for (int i = 0; i < n; i++)
                            uris.add(clipData.getItemAt(i).getUri().toString());
                    }
                }
                return uris;
            }

            public j_2 pick() {
                // Request code 15 tags this picker request, and each URI string from getResult is
                // then converted with toUriString using the captured options.
                return startActivityForResult(new ActivityResultRequest(15))
                        .n(uris -> j_2.s((Iterable) uris))
                        .v(uriSimpleString -> toUriString(options, (String) uriSimpleString));

            }
        }.pick();
    }

    /**
     * Nothing happens until the Single is subscribed; the dialog is then built and shown through
     * RxThreads.runOnMain whatever thread subscribes.
     */
    public static Single showDialog(DialogSpec dialogSpec) {
        return Single.create(emitter -> {
            Activity activity = dialogSpec.getActivity();
            RxThreads.runOnMain(() -> {
                ViewDataBinding binding = f_2.d(LayoutInflater.from(activity), dialogSpec.getLayoutId(), null, false);
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                DialogSpec.DialogController controller = dialogSpec.getHandler();
                // setInitialValues runs on the fresh binding before the dialog exists, so a
                // controller can fill fields here but getAlertDialog still returns null.
                controller.setInitialValues(binding);
                builder.setTitle(dialogSpec.getTitle());
                builder.setView(binding.k());

                // Ok asks the controller for the result; an exception thrown by get is delivered
                // as the Single's error instead of escaping the click handler.
                DialogInterface.OnClickListener clickListenerOk = (dialog, which) -> {
                    try {
                        Object obj = controller.get(binding);
                        emitter.onSuccess(obj);
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                };
                builder.setPositiveButton("Ok", clickListenerOk);
                // Cancel, and below any dismissal such as a back press or an outside touch, are
                // routed to onCancelled with the same emitter.
                DialogInterface.OnClickListener clickListenerCancel = (dialog, which) -> onCancelled(emitter);
                builder.setNegativeButton("Cancel", clickListenerCancel);

                final AlertDialog dialog = builder.create();
                dialog.setOnDismissListener(dialog1 -> onCancelled(emitter));
                // The dialog is handed over before handleDialogBeforeShowing, so overrides can
                // already use getAlertDialog; handleDialogAfterShowing waits for the show
                // listener.
                controller.setAlertDialog(dialog);
                controller.handleDialogBeforeShowing(binding, dialog);
                dialog.setOnShowListener(dialog2 -> controller.handleDialogAfterShowing(binding, dialog));

                // Gives the controller runnables that replay the Ok and Cancel handlers, so
                // signalSuccess and signalCancel act like the buttons; this has to come before
                // show, because until then those signals find null and do nothing.
                DialogSpec.DialogController.setCallbacks(controller, () -> clickListenerOk.onClick(dialog, DialogInterface.BUTTON_POSITIVE), () -> clickListenerCancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
                dialog.show();
            });
        });
    }

    /**
     * Holds what showDialog needs; the fields are set only by the constructor and read back
     * through the getters.
     */
    public static class DialogSpec {
        private Activity activity;
        private int layoutId;
        private String title;
        private DialogController handler;

        public DialogSpec(Activity activity, int layoutId, String title, DialogController handler) {
            this.activity = activity;
            this.layoutId = layoutId;
            this.title = title;
            this.handler = handler;
        }

        /**
         * Subclasses implement get and may override the hooks, which showDialog calls in this
         * order: setInitialValues, setAlertDialog, handleDialogBeforeShowing, the callback wiring,
         * and handleDialogAfterShowing once the dialog is shown.
         */
        public abstract static class DialogController {
            private AlertDialog alertDialog;
            private Runnable cancelToRun;
            private Runnable successToRun;
            private InputMethodManager inputMethodManager;

            /**
             * Package-level static entry, so showDialog can install the callbacks while
             * storeCallbacks stays private.
             */
            static void setCallbacks(DialogController dialogController, Runnable successToRun, Runnable cancelToRun) {
                dialogController.storeCallbacks(successToRun, cancelToRun);
            }

            /**
             * Looked up lazily from the application instance and cached, so only the first
             * keyboard call pays for the system-service lookup.
             */
            private InputMethodManager getInputMethodManager() {
                if (inputMethodManager == null)
                    inputMethodManager = (InputMethodManager) CommonApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                return inputMethodManager;
            }

            /**
             * Called when Ok is pressed; the returned value becomes the Single's success value and
             * a thrown exception becomes its error.
             */
            public abstract Object get(ViewDataBinding binding);

            private void storeCallbacks(Runnable successToRun, Runnable cancelToRun) {
                this.successToRun = successToRun;
                this.cancelToRun = cancelToRun;
            }

            public AlertDialog getAlertDialog() {
                return alertDialog;
            }

            public void handleDialogAfterShowing(ViewDataBinding binding, final AlertDialog dialog) {
            }

            public void handleDialogBeforeShowing(ViewDataBinding binding, AlertDialog alertDialog) {
            }

            protected void hideKeyboard(ViewDataBinding binding) {
                getInputMethodManager().hideSoftInputFromWindow(binding.k().getWindowToken(), 0);
            }

            public void setAlertDialog(AlertDialog alertDialog) {
                this.alertDialog = alertDialog;
            }

            public void setInitialValues(ViewDataBinding binding) {
            }

            protected void showKeyboard() {
                // toggleSoftInput toggles, so calling this while the keyboard is already showing
                // hides it.
                getInputMethodManager().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }

            /**
             * A missing checkbox reads as unchecked instead of throwing.
             */
            protected final boolean getChecked(CheckBox checkBox) {
                if (checkBox == null)
                    return false;
                return checkBox.isChecked();
            }

            /**
             * A missing field or a null Editable yields null rather than an empty string, so
             * callers must handle null.
             */
            protected final String getText(EditText editText) {
                if (editText == null)
                    return null;
                Editable editable = editText.getText();
                if (editable == null)
                    return null;
                return editable.toString();
            }


            /**
             * Does nothing until showDialog has installed the callbacks.
             */
            public void signalCancel() {
                if (cancelToRun == null)
                    return;
                cancelToRun.run();
            }

            public void signalSuccess() {
                if (successToRun == null)
                    return;
                successToRun.run();
            }
        }

        public Activity getActivity() {
            return activity;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public DialogController getHandler() {
            return handler;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class ContentPickOptions {
        private String mimeType;
        private boolean fileUri;
        private boolean allowMultiple;

        public String getMimeType() {
            if (Util.isEmpty(mimeType))
                return "*/*";
            return mimeType;
        }

        public ContentPickOptions setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public boolean isFileUri() {
            return fileUri;
        }

        public ContentPickOptions setFileUri(boolean fileUri) {
            this.fileUri = fileUri;
            return this;
        }

        public ContentPickOptions setAllowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public boolean getAllowMultiple() {
            return allowMultiple;
        }
    }
}
