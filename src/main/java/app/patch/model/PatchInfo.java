package app.patch.model;

public class PatchInfo {

  private String path;

  /**
   * Getter for proper access to the field {@link #path}.
   */
  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

}
