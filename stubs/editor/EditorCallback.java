// Stand-in for EpMedia's OnEditorListener (not served): result callbacks of an editor command.
package editor;

public interface EditorCallback {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
