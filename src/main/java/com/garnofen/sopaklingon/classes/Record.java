/*
 * Score entry exchanged with the API, holding id, idGame, nom, punts, data and posicio. getIdGame
 * and getNom pass through StringUtils.notNull, but getData returns the raw field. setIdGame and
 * setNom store StringUtils.copy(value, 12) rather than the value itself.
 */
package com.garnofen.sopaklingon.classes;

import cat.lib.utils.StringUtils;

import com.google.gson.annotations.Expose;

public class Record
{
	@Expose private int			id				= 0;
	@Expose private String 		idGame			= null;
	@Expose private String 		nom				= null;
	@Expose private long 		punts			= 0;
	@Expose private String 		data			= null;
	@Expose private int			posicio			= 0;

	public Record()
	{
	}
	
	/**
	 * Uses only the numeric id, so every entry whose id was never set prints RECORD.0.
	 */
	public String toString()
	{
		return "RECORD."+id;
	}

	public int getId()
	{
		return id;
	}

	public String getIdGame()
	{
		return StringUtils.notNull(idGame);
	}

	public String getNom()
	{
		return StringUtils.notNull(nom);
	}

	public String getData()
	{
		return data;
	}

	public long getPunts()
	{
		return punts;
	}

	public int getPosicio()
	{
		return posicio;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setIdGame(String idGame)
	{
		this.idGame = StringUtils.copy(idGame, 12);
	}

	public void setNom(String nom)
	{
		this.nom = StringUtils.copy(nom, 12);
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public void setPunts(long punts)
	{
		this.punts = punts;
	}

	public void setPosicio(int posicio)
	{
		this.posicio = posicio;
	}
	
	
}
