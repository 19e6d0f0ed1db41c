package app.region;

import t6.a_2;
import t6.c_2;

/**
 * 레트로핏 관련
 */
public class VersionResponse {


    /**
     * Holds the value of the "VERSION" key named in the annotation.
     */
    @c_2("VERSION")
    @a_2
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
