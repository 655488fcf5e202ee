// Stand-in for image-chooser-library's ChooserType (the library is not served): the request codes, which are also the chooser types.
package com.kbeanie.imagechooser.api;

public interface ChooserType {

    int REQUEST_PICK_PICTURE = 291;
    int REQUEST_CAPTURE_PICTURE = 294;
}
