// Stand-in for StarrySky's com.lzx.starrysky.SongInfo (EspoirX/StarrySky 2.6.5): the song fields the app sets.
package com.lzx.starrysky;

/**
 * Only id, URL, name; StarrySky's SongInfo also holds artist.
 */
public class SongInfo {
    private String songId;
    private String songUrl;
    private String songName;

    public String getSongId() { return songId; }
    public void setSongId(String songId) { this.songId = songId; }
    public String getSongUrl() { return songUrl; }
    public void setSongUrl(String songUrl) { this.songUrl = songUrl; }
    public String getSongName() { return songName; }
    public void setSongName(String songName) { this.songName = songName; }
}
