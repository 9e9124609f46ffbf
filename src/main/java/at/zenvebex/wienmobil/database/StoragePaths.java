/*
 * Builds fixed file locations under a WienMobil folder on shared external storage.
 */
package at.zenvebex.wienmobil.database;

import android.os.Environment;

/**
 * Constant paths to the map data related files.
 */
public class StoragePaths {
  /**
   * Every other path is built from this root once, when the class loads.
   */
  public static final String
    storageRoot = Environment.getExternalStorageDirectory() + "/WienMobil/";
  public static final String
    viennaZipPath = storageRoot + "/vienna.zip";
  public static final String
    viennaMapPath = storageRoot + "/vienna.map";
  public static final String
    viennaGraphHopperZipPath = storageRoot + "/vienna-gh.zip";
  public static final String
    viennaGraphHopperDir = storageRoot + "/vienna-gh/";
  /**
   * Six bare file names, with no directory part or extension.
   */
  public static final String[] graphHopperFileNames = {
    "edges", "geometry", "locationIndex", "names", "nodes", "properties" };
}
