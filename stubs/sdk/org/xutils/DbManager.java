// Stand-in for xUtils 3 (org.xutils, not served): DbManager only as far as the app names it (no database).
package org.xutils;

import java.io.IOException;

public interface DbManager {
    void close() throws IOException;

    class DaoConfig {
    }
}
