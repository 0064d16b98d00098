/*
 * Stand-in for the calculation service that the app asks for its estimates, which can't be had
 * here: a small HTTP server on this machine that computes the answer from the request, with
 * simplified rules and the published Austrian figures of 2024 (GSVG contribution rates of 18.5 %
 * pension, 6.8 % health and 1.53 % provision insurance, accident insurance of € 11.35 a month,
 * minimum and maximum contribution bases, the insurance threshold of new self-employed, the basic
 * profit allowance and the income tax brackets). Its figures are no tax or contribution advice.
 *
 * GET <base>/year/group/youngEntrepreneur/businessYear/foundingMonth/foundingYear/invoice/
 * turnover/expenditure/usedFoundingBase/paidContributions/investments/profitAllowance/token
 * answers a JSON object with the field names of GSVG_STEUER; a malformed request or an unknown
 * contribution group answers 400.
 */
package at.wko.svundsteuerrechner.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class CalculationService {

	public static final int DEFAULT_PORT = 8734;
	public static final String CONTEXT = "/svrechner/";

	private static final double CONTRIBUTION_RATE = 0.185 + 0.068 + 0.0153;
	private static final double ACCIDENT_INSURANCE_PER_MONTH = 11.35;
	private static final double MINIMUM_BASE = 6221.28;
	private static final double MAXIMUM_BASE = 84840;
	/** Below it, new self-employed are not insured; a trade licence insures from the first euro. */
	private static final double INSURANCE_THRESHOLD = 6221.28;
	/** Calendar years after founding in which contributions are first charged on the minimum base. */
	private static final int PROVISIONAL_YEARS = 3;
	private static final double PROFIT_ALLOWANCE_RATE = 0.15;
	private static final double PROFIT_ALLOWANCE_LIMIT = 33000;
	private static final double[] TAX_BRACKETS = { 12816, 20818, 34513, 66612, 99266, 1000000 };
	private static final double[] TAX_RATES = { 0, 0.20, 0.30, 0.40, 0.48, 0.50, 0.55 };

	/** Starts the service on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(CONTEXT, CalculationService::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			body = calculate(exchange.getRequestURI().getPath().substring(CONTEXT.length()).split("/"));
		} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
			status = 400;
			body = "{\"error\":\"" + e.getMessage() + "\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String calculate(String[] p) {
		if (p.length != 14) {
			throw new IllegalArgumentException("expected 14 path segments, got " + p.length);
		}
		int year = Integer.parseInt(p[0]);
		String group = p[1];
		if (!group.equals("GEW") && !group.equals("NSE")) {
			throw new IllegalArgumentException("unknown contribution group " + group);
		}
		boolean youngEntrepreneur = Boolean.parseBoolean(p[2]);
		int foundingMonth = Integer.parseInt(p[4]);
		int foundingYear = Integer.parseInt(p[5]);
		if (foundingMonth < 1 || foundingMonth > 12) {
			throw new IllegalArgumentException("founding month " + foundingMonth);
		}
		double invoice = Double.parseDouble(p[6]);
		double turnover = Double.parseDouble(p[7]);
		double expenditure = Double.parseDouble(p[8]);
		double investments = Double.parseDouble(p[11]);
		boolean profitAllowance = Boolean.parseBoolean(p[12]);

		int months = foundingYear < year ? 12 : foundingYear == year ? 13 - foundingMonth : 0;
		double share = months / 12.0;
		double profit = turnover - expenditure - investments;

		// contributions owed for the year, and what is charged provisionally in the first years
		double contributions = 0;
		double provisional = 0;
		boolean insured = months > 0 && (group.equals("GEW") || profit > INSURANCE_THRESHOLD * share);
		if (insured) {
			double base = Math.min(Math.max(profit, MINIMUM_BASE * share), MAXIMUM_BASE * share);
			double accident = ACCIDENT_INSURANCE_PER_MONTH * months;
			contributions = base * CONTRIBUTION_RATE + accident;
			provisional = year - foundingYear < PROVISIONAL_YEARS
					? MINIMUM_BASE * share * CONTRIBUTION_RATE + accident : contributions;
		}
		double backPayment = Math.max(0, contributions - provisional);
		double contributionsNow = contributions - backPayment;

		double allowance = profitAllowance && profit > 0
				? PROFIT_ALLOWANCE_RATE * Math.min(profit, PROFIT_ALLOWANCE_LIMIT) : 0;
		double tax = incomeTax(profit - contributions - allowance);
		double remains = profit - contributions - tax;

		// the invoice's share of the year's contributions and tax
		double invoiceShare = turnover > 0 ? invoice / turnover : 0;
		double invoiceContributions = contributions * invoiceShare;
		double invoiceTax = tax * invoiceShare;

		return String.format(Locale.ROOT, "{\"Jahr\":%d,\"Rechnung\":%.2f,\"Rechnung_ESt\":%.2f,\"Rechnung_SV\":%.2f,"
				+ "\"Rechnung_IhnenBleibt\":%.2f,\"Bemessung\":%.2f,\"Bemessung_SV\":%.2f,\"Bemessung_ESt\":%.2f,"
				+ "\"Bemessung_IhnenBleibt\":%.2f,\"Bemessung_Nachzahlung\":%.2f,\"Jungunternehmer\":%b,"
				+ "\"Unternehmensjahr\":%d,\"AnzahlMonate\":%d}",
				year, invoice, invoiceTax, invoiceContributions, invoice - invoiceContributions - invoiceTax,
				profit, contributionsNow, tax, remains, backPayment, youngEntrepreneur,
				Math.max(0, year - foundingYear + 1), months);
	}

	/** Income tax on the taxable income, bracket by bracket. */
	static double incomeTax(double income) {
		double tax = 0;
		double lower = 0;
		for (int i = 0; i < TAX_RATES.length && income > lower; i++) {
			double upper = i < TAX_BRACKETS.length ? TAX_BRACKETS[i] : Double.MAX_VALUE;
			tax += (Math.min(income, upper) - lower) * TAX_RATES[i];
			lower = upper;
		}
		return tax;
	}
}
