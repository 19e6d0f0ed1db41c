/*
 * Gson fills these private fields from the GRID_X, GRID_Y and STEP1 to STEP3 keys of one search
 * record. Keys that are missing leave their fields null, and with no setters, outside code can
 * only read the values.
 */
package weather.search;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WeatherAreaItem implements Serializable{
    @SerializedName("GRID_X")
    @Expose
    private String gridX;
    @SerializedName("GRID_Y")
    @Expose
    private String gridY;
    @SerializedName("STEP1")
    @Expose
    private String step1;
    @SerializedName("STEP2")
    @Expose
    private String step2;
    @SerializedName("STEP3")
    @Expose
    private String step3;

    public String getGridX() {
        return gridX;
    }

    public String getGridY() {
        return gridY;
    }

    public String getStep1() {
        return step1;
    }

    public String getStep2() {
        return step2;
    }

    public String getStep3() {
        return step3;
    }
}
