/*
 * Gson-serialisable carrier for one API exchange: a call name, a result string and optionally a
 * game, a single record or an array of records. Only @Expose fields take part when Gson is set to
 * honour that annotation.
 */
package com.garnofen.sopaklingon.classes;

import com.google.gson.annotations.Expose;

public class ApiTransport 
{
	@Expose 
	private String 		api 		= null;
	@Expose 
	private String 		result 		= null;
	@Expose 
	private Game 		game		= null;
	@Expose 
	private Record 		record		= null;
	@Expose 
	private Record[]	records		= null;

	public ApiTransport()
	{
	}

	public String getApi() 
	{
		return api;
	}
	
	public String getResult() 
	{
		return result;
	}

	public Game getGame() 
	{
		return game;
	}

	public Record getRecord()
	{
		return record;
	}

	public Record[] getRecords()
	{
		return records;
	}

	public void setApi(String api) 
	{
		this.api = api;
	}

	public void setResult(String result) 
	{
		this.result = result;
	}

	public void setGame(Game game) 
	{
		this.game = game;
	}

	public void setRecord(Record record)
	{
		this.record = record;
	}

	public void setRecords(Record[] records)
	{
		this.records = records;
	}
	
	
	/**
	 * Nulls every slot of the passed array in place, so a caller still holding the array from
	 * getRecords sees empty slots too; a null array is ignored.
	 */
	public void clearArray(Object[] ar)
	{
		if (ar != null)
		{
			for (int cont1 = 0; cont1 < ar.length; cont1++)
				ar[cont1] = null;
		}
	}
	
	public void clear()
	{
		clearArray(records);
		records = null;
		record = null; 
		game = null;
		api = null;
		result = null;
	}
}
