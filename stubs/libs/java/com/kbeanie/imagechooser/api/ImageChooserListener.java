// Stand-in for image-chooser-library's ImageChooserListener (the library is not served).
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
