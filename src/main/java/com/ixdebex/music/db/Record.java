/*
 * Persists one record through LitePal as a row with a name, a required indexed date and a required
 * path; toString renders all three fields for logging.
 */
package com.ixdebex.music.db;

import java.util.Date;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class Record extends LitePalSupport {
    @Column(defaultValue = "unknown")
    public String name;
    @Column(index = true,nullable = false)
    public Date date;
    @Column(nullable = false)
    public String path;

    @Override
    public String toString() {
        return "Record{" +
                "name='" + name + '\'' +
                ", date=" + date +
                ", path='" + path + '\'' +
                '}';
    }
}
