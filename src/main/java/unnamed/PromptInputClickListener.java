/*
 * Dialog button listener that confirms a WebView JavaScript prompt with the text currently in the
 * input field, so the page receives that string as the prompt's result.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

public final class PromptInputClickListener implements DialogInterface.OnClickListener {
  public final JsPromptResult promptResult;
  public final EditText inputField;

  public PromptInputClickListener(JsPromptResult promptResult, EditText inputField) {
    this.promptResult = promptResult;
    this.inputField = inputField;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    promptResult.confirm(inputField.getText().toString());
  }
}
