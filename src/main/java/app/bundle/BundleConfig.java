/*
 * Holds the settings for loading a bundled app library: the library name, the assets directory,
 * the data directory, the ahead-of-time library path and an enabled flag.
 */
package app.bundle;

public final class BundleConfig {
  final String libName;
  final String assetsDir;
  final String dataDir;
  final String appPath;
  final boolean enabled;


  /**
   * The two snapshot arguments are accepted but not stored; a null library name, assets directory
   * or library path is replaced by a built-in default.
   */
  public BundleConfig(String libName, String vmSnapshotData, String isolateSnapshotData, String assetsDir, String aotSharedLibraryPath, String dataDir, boolean enabled) {
    this.libName = libName != null ? libName : "libapp.so";
    this.assetsDir = assetsDir != null ? assetsDir : "flutter_assets";
    this.dataDir = dataDir;
    this.appPath = (aotSharedLibraryPath != null) ? aotSharedLibraryPath : "";
    this.enabled = enabled;
  }
}
