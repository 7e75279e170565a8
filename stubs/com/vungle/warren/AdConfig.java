// Stand-in for the Vungle SDK's AdConfig (no ad network here): only its banner size, 50 dp high.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        BANNER(50);

        private final int m_height;

        AdSize(int height) {
            m_height = height;
        }

        public int getHeight() {
            return m_height;
        }
    }
}
