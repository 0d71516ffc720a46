// Stand-in for the JG ad SDK (an ad service, not rebuilt): one received ad, from the platform that served it.
package cn.jiguang.jgssp.ad.data;

public class ADJgAdInfo {
    private final String platform;
    private boolean released;

    public ADJgAdInfo(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
