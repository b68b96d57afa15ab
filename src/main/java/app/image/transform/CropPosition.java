/*
 * Three choices for which vertical band of a scaled image stays in view.
 */
package app.image.transform;

public enum CropPosition {
    KEEP_TOP,
    KEEP_CENTER,
    KEEP_BOTTOM
  }
