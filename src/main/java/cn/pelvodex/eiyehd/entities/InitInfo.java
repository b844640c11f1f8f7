/*
 * Mutable holder for game setup values: game id and name, a source id, two boolean flags, an app
 * id, a plan id and an x/y position. It has no logic. Each getter returns what its setter stored,
 * and fields are null, false or 0 until set.
 */
package cn.pelvodex.eiyehd.entities;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class InitInfo {
    private String pfGameId;
    private String gameName;
    private String fromId;
    private boolean isLandS;
    private boolean isUion;
    private String appid;
    private String planId;
    private int xLocation;
    private int yLocation;

    // The x and y positions are stored exactly as given, with no range check.
    public int getxLocation() {
        return xLocation;
    }

    public void setxLocation(int xLocation) {
        this.xLocation = xLocation;
    }

    public int getyLocation() {
        return yLocation;
    }

    public void setyLocation(int yLocation) {
        this.yLocation = yLocation;
    }

    // The game id accessors read and write the pfGameId field, whose name differs from theirs.
    public String getGameId() {
        return pfGameId;
    }

    public void setGameId(String gameId) {
        this.pfGameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public boolean isLandS() {
        return isLandS;
    }

    public void setLandS(boolean landS) {
        isLandS = landS;
    }

    public boolean isUion() {
        return isUion;
    }

    public void setUion(boolean uion) {
        isUion = uion;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
