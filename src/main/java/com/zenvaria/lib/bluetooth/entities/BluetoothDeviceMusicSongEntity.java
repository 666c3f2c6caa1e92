/*
 * Holds one song's metadata as a serializable value and converts between it and the music entry
 * types of the BluzManagerData API. from(MusicEntry) maps a single entry, including its lyric
 * flag. from(List) and to(List) map whole raw lists of PListEntry in each direction. For each
 * element they copy album, artist, genre, index, MIME type, name and title, and they keep the list
 * order.
 */
package com.zenvaria.lib.bluetooth.entities;

import com.actions.ibluz.manager.BluzManagerData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceMusicSongEntity implements Serializable {

	private static final long serialVersionUID = -1086947730430076388L;
	// Name of the Album
	private String album;
	// Name of the artist
	private String artist;
	// Name genre of the song
	private String genre;
	// Number of the song in the play list
	private int index;
	// MIME type of the song
	private String mimeType;
	// Name of the song
	private String name;
	// Title of the song
	private String title;
	//歌词
	private boolean lyric;

	
    /**
     * Only from(MusicEntry) fills this flag; both list conversions leave it at its default of
     * false.
     */
    public boolean isLyric() {
		return lyric;
	}

	public void setLyric(boolean lyric) {
		this.lyric = lyric;
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}

	public String getGenre() {
		return genre;
	}

	public int getIndex() {
		return index;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 将API层的对象转换成通用层的对像
	 */
	public static BluetoothDeviceMusicSongEntity from(BluzManagerData.MusicEntry pMusicEntry){
		// A null entry yields null rather than an empty entity, so callers must null-check the
		// result before reading any field.
		BluetoothDeviceMusicSongEntity vMusicSongEntity = null;
		if (pMusicEntry != null) {
			vMusicSongEntity = new BluetoothDeviceMusicSongEntity();
			vMusicSongEntity.album = pMusicEntry.album;
			vMusicSongEntity.artist = pMusicEntry.artist;
			vMusicSongEntity.genre = pMusicEntry.genre;
			vMusicSongEntity.index = pMusicEntry.index;
			vMusicSongEntity.mimeType = pMusicEntry.mimeType;
			vMusicSongEntity.name = pMusicEntry.name;
			vMusicSongEntity.title = pMusicEntry.title;
			vMusicSongEntity.lyric = pMusicEntry.lyric;
		}
		return vMusicSongEntity;
	}
	
	/**
	 * 将API类型的对象转换成通用类型的对像
	 */
	public static List from(List pListEntries){

		// Raw lists are used. A null input gives null, and an empty input gives a new empty list.
		// Any element that is not a PListEntry throws ClassCastException at its cast. Output size
		// and order match the input, so three entries give three entities at positions 0 to 2.
		List vList = new ArrayList();
		if (pListEntries == null) {
			vList = null;
		}else{
			for(int i=0;i < pListEntries.size(); i++){
				// Each element is cast again for every field read, and each element becomes a
				// fresh entity.
				BluetoothDeviceMusicSongEntity vMusicSongEntity = new BluetoothDeviceMusicSongEntity();
				vMusicSongEntity.album = ((BluzManagerData.PListEntry)pListEntries.get(i)).album;
				vMusicSongEntity.artist = ((BluzManagerData.PListEntry)pListEntries.get(i)).artist;
				vMusicSongEntity.genre = ((BluzManagerData.PListEntry)pListEntries.get(i)).genre;
				vMusicSongEntity.index = ((BluzManagerData.PListEntry)pListEntries.get(i)).index;
				vMusicSongEntity.mimeType = ((BluzManagerData.PListEntry)pListEntries.get(i)).mimeType;
				vMusicSongEntity.name = ((BluzManagerData.PListEntry)pListEntries.get(i)).name;
				vMusicSongEntity.title = ((BluzManagerData.PListEntry)pListEntries.get(i)).title;
				vList.add(vMusicSongEntity);
			}
		}
		return vList;
	}
	
	/**
	 * 将Entity对像转换成API类型对像
	 */
	public static List to(List pListEntries){
		// Mirrors from(List): null in gives null out. Each element must be a
		// BluetoothDeviceMusicSongEntity or the cast throws, and each one produces a new
		// PListEntry appended in the same order.
		List vList = new ArrayList();
		if (pListEntries == null) {
			vList = null;
		}else{
			for(int i=0;i < pListEntries.size(); i++){
				BluzManagerData.PListEntry vPListEntry = new BluzManagerData.PListEntry();
				vPListEntry.album = ((BluetoothDeviceMusicSongEntity)pListEntries.get(i)).album;
				vPListEntry.artist = ((BluetoothDeviceMusicSongEntity)pListEntries.get(i)).artist;
				vPListEntry.genre = ((BluetoothDeviceMusicSongEntity)pListEntries.get(i)).genre;
				vPListEntry.index = ((BluetoothDeviceMusicSongEntity)pListEntries.get(i)).index;
				vPListEntry.mimeType = ((BluetoothDeviceMusicSongEntity)pListEntries.get(i)).mimeType;
				vPListEntry.name = ((BluetoothDeviceMusicSongEntity)pListEntries.get(i)).name;
				vPListEntry.title = ((BluetoothDeviceMusicSongEntity)pListEntries.get(i)).title;
				vList.add(vPListEntry);
			}
		}
		return vList;
	}
		
}
