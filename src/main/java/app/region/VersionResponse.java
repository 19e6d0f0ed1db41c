/*
 * Gson model for the version JSON. It fills version from the "VERSION" key, and Expose matters
 * only when Gson is set to require it.
 */
package app.region;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 레트로핏 관련
 */
public class VersionResponse {


    @SerializedName("VERSION")
    @Expose
    private String version;

    /**
     *
     * @return
     * The version
     */
    public String getVersion() {
        return version;
    }


}
