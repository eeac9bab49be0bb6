// Stand-in for the game's records server (MainActivity.RECORDS_URL + "/apis"): a small HTTP server on
// loopback that keeps the records in memory per game code. The app reaches it through the JVM's
// http.proxyHost/http.proxyPort setting, answered as a proxy would for that URL.
package com.garnofen.sopaklingon.host;

import com.garnofen.sopaklingon.classes.ApiTransport;
import com.garnofen.sopaklingon.classes.Record;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cat.lib.cript.CriptUtils;
import cat.lib.errors.ErrorEx;

public class RecordsServer
{
	private final HttpServer					server;
	private final Gson							json		= new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	private final Map<String, List<Record>>		games		= new HashMap<String, List<Record>>();
	private int									nextId		= 1;

	public RecordsServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/recordsweb2/apis", this::handle);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> params = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String param : body.split("&"))
		{
			String[] pair = param.split("=", 2);
			if (pair.length == 2)
				params.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
		}
		byte[] answer = json.toJson(answer(params)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, answer.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(answer);
		}
	}

	private synchronized ApiTransport answer(Map<String, String> params)
	{
		ApiTransport transport = new ApiTransport();
		String action = params.get("action");
		transport.setApi(action);
		List<Record> records = games.computeIfAbsent(String.valueOf(params.get("game")), key -> new ArrayList<Record>());
		int rows = params.containsKey("rows") ? Integer.parseInt(params.get("rows")) : 20;
		if ("addRecord".equals(action))
		{
			ErrorEx error = new ErrorEx();
			String score = CriptUtils.bookDecript(String.valueOf(params.get("sco")), error);
			if (error.getError() != null || score == null || !score.matches("-?\\d+"))
			{
				transport.setResult("ERROR");
				return transport;
			}
			Record record = new Record();
			record.setId(nextId++);
			record.setIdGame(params.get("game"));
			record.setNom(params.get("name"));
			record.setPunts(Long.parseLong(score));
			record.setData(Instant.now().toString());
			records.add(record);
			// More points is better; a tie keeps the older record first
			records.sort(Comparator.comparingLong(Record::getPunts).reversed());
			transport.setRecord(record);
		}
		else if (!"getRecords".equals(action))
		{
			transport.setResult("ERROR");
			return transport;
		}
		for (int cont1 = 0; cont1 < records.size(); cont1++)
			records.get(cont1).setPosicio(cont1 + 1);
		transport.setRecords(records.subList(0, Math.min(rows, records.size())).toArray(new Record[0]));
		transport.setResult("OK");
		return transport;
	}
}
