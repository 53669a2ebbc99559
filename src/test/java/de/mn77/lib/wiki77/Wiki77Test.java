/*
 * Converts Wiki77 markup to HTML and compares the exact output for headings, inline styles, lists,
 * tables, code, rules, links, nowiki, comments, images and boxes. Page links can be checked
 * against a KeyList of known pages and their titles. Wiki77_Words splits a page into search words.
 */
package de.mn77.lib.wiki77;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.mn77.base.data.struct.keymap.KeyList;
import de.mn77.base.error.Err_Runtime;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class Wiki77Test {

	@Test
	void parseDocument() {
		// Leading spaces mark code, "**" nests a list one level deeper, and "|=" marks header
		// cells.
		final String wiki = "= Title =\nText **bold** //it// __u__ & <x>\nsecond line\n* a\n** b\n|=H1|= H2 |\n| c |d |\n# n\n  code <1>\n----\n"
			+ "[[page|Go]] [[http://e.org|E]] http://e.org/x end";
		// Cell alignment follows the spaces: padding on both sides centres, a trailing space alone
		// aligns left. Text is HTML-escaped, an internal link calls loadArticle and external ones
		// open in a new window.
		final String html = "<h1>Title</h1>\n<p>\nText <strong>bold</strong> <em>it</em> <u>u</u> &amp; &lt;x&gt;\nsecond line\n</p>\n"
			+ "<ul>\n<li>a</li>\n<ul>\n<li>b</li>\n</ul>\n</ul>\n"
			+ "<table border=0 cellspacing=0 cellpadding=0>\n<tr>\n<th>H1</th>\n<th style=\"text-align:center\">H2</th>\n</tr>\n"
			+ "<tr>\n<td style=\"text-align:center\">c</td>\n<td style=\"text-align:left\">d</td>\n</tr>\n</table>\n"
			+ "<ol>\n<li>n</li>\n</ol>\n<pre><code>code &lt;1&gt;\n</code></pre>\n<hr>\n"
			+ "<p>\n<a href='?page=page' target='_self' onClick=\"loadArticle(this,'page'); return false;\">Go</a> "
			+ "<a href='http://e.org' target='_blank'>E</a> <a href='http://e.org/x' target='_blank'>http://e.org/x</a> end\n</p>\n";
		assertEquals( html, new Wiki77_Parser().parse( wiki ) );
	}

	@Test
	void parseBlocks() {
		// nowiki over two lines, comment, image, box, heading level 2, code closed by text
		final String wiki = "== Sub ==\r\n{{{**a**\nb}}} x /* hidden */y\n{{i.png|T}}\n!!Head|Body\n  c1\n  c2\nz";
		// The CRLF ends the heading line, the nowiki block keeps "**" and turns its line break
		// into <br />, and the comment vanishes.
		final String html = "<h2>Sub</h2>\n<p>\n**a**<br />\nb x y\n<img src=\"i.png\" title=\"T\" />\n</p>\n"
			+ "<p class='mwiki-box'>\n<span class='headline'>Head</span><br>\nBody\n</p>\n"
			+ "<pre><code>c1\nc2</code></pre>\n<p>\nz\n</p>\n";
		assertEquals( html, new Wiki77_Parser().parse( wiki ) );
	}

	@Test
	void headlineLinks() {
		final KeyList<String, String> heads = new KeyList<>();
		heads.add( "start", "Start page" );
		// A link without a label takes the title stored for its page, in quotes.
		assertEquals( "<p>\n<a href='?page=start' target='_self' onClick=\"loadArticle(this,'start'); return false;\">\"Start page\"</a>\n</p>\n",
			new Wiki77_Parser( heads ).parse( "[[start]]" ) );
		// Once known pages are given, a link to any other page fails.
		assertThrows( Err_Runtime.class, () -> new Wiki77_Parser( heads ).parse( "[[gone]]" ) );
		// A link with three parts fails.
		assertThrows( Err_Runtime.class, () -> new Wiki77_Parser().parse( "[[a|b|c]]" ) );
	}

	@Test
	void words() {
		final String[] words = new Wiki77_Words().parse( "MyPage", "= WikiWord =\nfoo_bar 123 x, Straße" );
		Arrays.sort( words );
		// The page name stays as given; other words are lower-cased, a camel-case word adds its
		// parts, an underscore word adds its halves, and the number and the one-letter word are
		// left out.
		assertArrayEquals( new String[]{ "MyPage", "bar", "foo", "foo_bar", "stra\u00dfe", "wiki", "wikiword", "word" }, words );
	}

}
