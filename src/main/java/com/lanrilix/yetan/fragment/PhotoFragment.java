package com.lanrilix.yetan.fragment;

import com.previewlibrary.view.BasePhotoFragment;

/**
 * A page of the picture preview the lists open (GPreviewBuilder.setUserFragment): the picture at
 * full size, loaded by the app's image loader; a tap closes the preview.
 */
public class PhotoFragment extends BasePhotoFragment {
}
