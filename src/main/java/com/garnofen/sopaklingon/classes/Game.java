/*
 * Game identity exchanged with the API. Getters pass fields through StringUtils.notNull, while
 * toString joins the raw id, so an unset id prints as GAME.null.
 */
package com.garnofen.sopaklingon.classes;

import cat.lib.utils.StringUtils;

import com.google.gson.annotations.Expose;

public class Game 
{
	@Expose 
	private String 		id 			= null;
	@Expose 
	private String 		nom 		= null;

	public Game()
	{
	}

	public String toString()
	{
		return "GAME."+id;
	}

	public String getId() 
	{
		return StringUtils.notNull(id);
	}
	
	public String getNom() 
	{
		return StringUtils.notNull(nom);
	}

	public void setId(String id) 
	{
		this.id = id;
	}

	public void setNom(String nom)
	{
		this.nom = StringUtils.copy(nom, 40); 
	}

	
}
