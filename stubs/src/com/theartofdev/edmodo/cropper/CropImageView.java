/*
 * Stand-in for the Android Image Cropper library (not served by any registry here): only the
 * guideline setting that the app passes to CropImage.activity(..).setGuidelines(..).
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
