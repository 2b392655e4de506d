/*
 * Stand-in for the SVG parser that SvgUtility was written against (stubs/svg). Parsing and drawing
 * are handed on to AndroidSVG; the colour swap rewrites every fill or stroke of the searched colour
 * before parsing.
 */
package com.velravik.svg;

import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SVGParser {
	private static final Pattern PAINT = Pattern.compile(
			"((?:fill|stroke)\\s*(?:=\\s*[\"']|:)\\s*)(#[0-9a-fA-F]{6}|#[0-9a-fA-F]{3}|[a-zA-Z]+)\\b");

	public static SVG getSVGFromInputStream(InputStream svgData) {
		return parse(read(svgData));
	}

	/** Every fill or stroke of searchColor is drawn in replaceColor (alpha ignored). */
	public static SVG getSVGFromInputStream(InputStream svgData, int searchColor, int replaceColor) {
		Matcher m = PAINT.matcher(read(svgData));
		StringBuffer svg = new StringBuffer();
		while (m.find()) {
			Integer color = parseColor(m.group(2));
			String paint = color != null && (color & 0xFFFFFF) == (searchColor & 0xFFFFFF)
					? String.format("#%06x", replaceColor & 0xFFFFFF) : m.group(2);
			m.appendReplacement(svg, Matcher.quoteReplacement(m.group(1) + paint));
		}
		m.appendTail(svg);
		return parse(svg.toString());
	}

	private static Integer parseColor(String value) {
		if (value.length() == 4 && value.charAt(0) == '#') {
			value = "#" + value.charAt(1) + value.charAt(1) + value.charAt(2) + value.charAt(2)
					+ value.charAt(3) + value.charAt(3);
		}
		try {
			return Color.parseColor(value);
		} catch (IllegalArgumentException e) {
			return null; // none, currentColor, url(...) and the like
		}
	}

	private static String read(InputStream svgData) {
		if (svgData == null) {
			throw new SVGParseException("no SVG data", null);
		}
		try (InputStream in = svgData) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			throw new SVGParseException("cannot read SVG", e);
		}
	}

	private static SVG parse(String svg) {
		try {
			return new SVG(com.caverock.androidsvg.SVG.getFromString(svg).renderToPicture());
		} catch (com.caverock.androidsvg.SVGParseException e) {
			throw new SVGParseException(e.getMessage(), e);
		}
	}
}
