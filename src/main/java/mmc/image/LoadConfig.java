/*
 * Holds image-loading options (round the corners, corner radius, center crop), created only
 * through the static factories because the setters are private. Every factory returns a new
 * instance with isLoadToCorner set to true. The CenterCrop factories also set isCenterCrop, and
 * the int overloads set cornerRadius. The fields are public, so callers can still change them
 * after creation.
 */
package mmc.image;

import java.io.Serializable;

public class LoadConfig implements Serializable {
    
    /**
     * Stays 0 when a factory without a radius argument is used.
     */
    public int cornerRadius;
    public boolean isCenterCrop;
    public boolean isLoadToCorner;
    
    public static LoadConfig getCornerCenterCropConfig() {
        LoadConfig config = new LoadConfig();
        config.setLoadToCorner(true);
        config.isCenterCrop = true;
        return config;
    }
    
    public static LoadConfig getCornerConfig() {
        LoadConfig config = new LoadConfig();
        config.setLoadToCorner(true);
        return config;
    }
    
    private LoadConfig setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }
    
    private LoadConfig setLoadToCorner(boolean loadToCorner) {
        isLoadToCorner = loadToCorner;
        return this;
    }
    
    public int getCornerRadius() {
        return cornerRadius;
    }
    
    public boolean isFitCenterCrop() {
        return isCenterCrop;
    }
    
    public boolean isLoadToCorner() {
        return isLoadToCorner;
    }
    
    public static LoadConfig getCornerConfig(int cornerRadius) {
        LoadConfig config = new LoadConfig();
        config.setLoadToCorner(true);
        config.setCornerRadius(cornerRadius);
        return config;
    }
    
    public static LoadConfig getCornerCenterCropConfig(int cornerRadius) {
        LoadConfig config = new LoadConfig();
        config.setLoadToCorner(true);
        config.isCenterCrop = true;
        config.setCornerRadius(cornerRadius);
        return config;
    }
    
}
