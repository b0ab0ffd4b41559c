package com.dornemex.eas.eclite.download;

/** How far a download is: bytes so far of the total, and the percentage. */
public class ProgressData {

    public final long downloaded;
    public final long total;

    private ProgressData(long downloaded, long total) {
        this.downloaded = downloaded;
        this.total = total;
    }

    public int getPercent() {
        return total <= 0 ? 0 : (int) (downloaded * 100 / total);
    }

    public static class ProgressDataBuilder {
        private long downloaded;
        private long total;

        public ProgressDataBuilder set(long downloaded, long total) {
            this.downloaded = downloaded;
            this.total = total;
            return this;
        }

        public ProgressData create() {
            return new ProgressData(downloaded, total);
        }
    }
}
