/*
 * Each test parses a script, runs it on a thread of its own with all printed output gathered in a
 * buffer, and waits until the script prints "shown". It then takes the showing JFrame and reads
 * its Swing components directly. Clicks and value changes go through the event thread with
 * invokeAndWait. A test ends by sending the frame a closing event and comparing the whole log once
 * the script thread has finished. The errors test calls no start, so it needs no display and opens
 * no window.
 */
package org.dortedor.lib.swing;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.*;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.*;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.dortedor.core.App;
import org.dortedor.parser.Parser_App;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs scripts with real Swing windows (a display is needed, e.g. Xvfb), drives the windows and checks them.
 */
class SwingTest {

	/**
	 * A StringBuffer, because the script thread appends to it while the test thread reads it in
	 * await and close.
	 */
	private final StringBuffer	out	= new StringBuffer();
	/**
	 * Runs App.exec. It ends when the script ends, and close and appExitClosesWindow wait for that
	 * with join.
	 */
	private Thread				thread;
	/**
	 * The frame found by start. It stays null when a test is skipped or fails before a window
	 * shows, which dispose checks for.
	 */
	private JFrame				frame;


	@AfterEach
	void dispose() {
		// Disposing a window left open by a failed test keeps it from still showing when the next
		// test's start searches for a frame.
		if( this.frame != null ) this.frame.dispose();
	}

	@Test
	void components() throws Exception {
		// The button's handler prints before it calls b.setText(9), so the logged line still reads
		// Go while the button ends up showing 9.
		this.start( "main = Swing_Main(\"P\")\nmain.setTitle(\"Parts\")\nb = Swing_Button(\"Go\")\nb.setForeground(ColorRGB(255, 0, 0))\nb.setBackground(ColorRGB(0, 0, 255))\n"
			+ "b.setToolTip(\"tip\")\nb.setFont(Swing_Font(\"Serif\", 20).bold)\nl = Swing_Label(\"L\")\nl.setText(\"Lab\")\nl.setAlign(_RIGHT)\nl.setEnabled(false)\n"
			+ "li = Swing_List(\"x,y,z\".split(\",\"))\np = Swing_ProgressBar()\np.setMax(10)\np.setValue(4)\ns = Swing_Slider()\ns.setMax(20)\n"
			+ "h = Swing_Label(\"hidden\")\nh.setVisible(false)\nt = Swing_TextField()\nt.set(\"in\")\nt.setEditable(false)\nb.@select\n\tPrint(\"select \", b.getText, \" \", l.getText, \" \", t.get)\n\tb.setText(9)\n"
			+ "li.@select\n\tPrint(\"list \", li.getSelection)\ns.@changed\n\tPrint(\"slider \", cur.getValue)\ng = Swing_LayoutGrid(1, 0)\n"
			+ "g.add(b, l, li, p, s, h, t)\nmain.setLayout(g)\nmain.show\nPrint(\"shown\")" );
		assertEquals( "Parts", this.frame.getTitle() );
		// The script's layout is the content pane's only child, and its children keep the order
		// given to g.add: c[0] to c[6] are b, l, li, p, s, h, t.
		final Component[] c = ((Container)this.frame.getContentPane().getComponent( 0 )).getComponents();
		final JButton b = (JButton)c[0];
		assertEquals( List.of( Color.RED, Color.BLUE, "tip", new Font( "Serif", Font.BOLD, 20 ) ), List.of( b.getForeground(), b.getBackground(), b.getToolTipText(), b.getFont() ) );
		final JLabel l = (JLabel)c[1];
		assertEquals( List.of( "Lab", SwingConstants.RIGHT, false ), List.of( l.getText(), l.getHorizontalAlignment(), l.isEnabled() ) );
		// The list sits in a scroll pane, so the JList is the viewport's view.
		final JList<?> li = (JList<?>)((JScrollPane)c[2]).getViewport().getView();
		assertEquals( 3, li.getModel().getSize() );
		assertEquals( List.of( 10, 4 ), List.of( ((JProgressBar)c[3]).getMaximum(), ((JProgressBar)c[3]).getValue() ) );
		assertFalse( c[5].isVisible() );
		assertEquals( List.of( "in", false ), List.of( ((JTextField)c[6]).getText(), ((JTextField)c[6]).isEditable() ) );
		// Each component lies below the one before it, so the grid puts them in one column. The
		// loop stops before the hidden label at index 5.
		for( int i = 1; i < 5; i++ )
			assertTrue( c[i].getY() > c[i - 1].getY() );

		// The expected log holds the three handler lines in the order of these actions: the
		// button, then the list selecting y at index 1, then the slider at 12.
		SwingTest.edt( b::doClick );
		SwingTest.edt( () -> li.setSelectedIndex( 1 ) );
		SwingTest.edt( () -> ((JSlider)c[4]).setValue( 12 ) );
		assertEquals( "9", b.getText() );
		this.close( "shown\nselect Go Lab in\nlist [y]\nslider 12\n" );
	}

	@Test
	void layouts() throws Exception {
		this.start( "main = Swing_Main(\"Layouts\")\nbo = Swing_LayoutBorder()\nfl = Swing_LayoutFlow()\nfl.add(Swing_Button(\"f1\"), Swing_Button(\"f2\"))\n"
			+ "bo.put(_TOP, fl)\ngr = Swing_LayoutGrid(2, 2)\ngr.add(Swing_Label(\"g1\"), Swing_Label(\"g2\"), Swing_Label(\"g3\"))\npa = Swing_LayoutPanel()\n"
			+ "pa.setTitle(\"Grid\", _CENTER)\npa.borderLine(ColorRGB(0, 128, 0), 3)\npa.add(gr)\nbo.put(_RIGHT, pa)\nbr = Swing_LayoutBrick(1, 2)\n"
			+ "br.add(Swing_Label(\"b1\"))\nbr.add(Swing_Label(\"b2\"))\nbo.put(_LEFT, br)\nfx = Swing_LayoutFlex()\nfx.border(5)\nx1 = Swing_Button(\"x1\")\n"
			+ "fx.put(x1).left(10).top.size(60, 30)\nfx.put(Swing_Button(\"x2\")).left(x1, 4).top\nfx.put(Swing_Label(\"y1\"), Swing_Label(\"y2\")).pos(x1, nil, nil, 7)\n"
			+ "bo.put(_CENTER, fx)\nbo.put(_BOTTOM, Swing_Label(\"south\"))\nmain.setLayout(bo)\nmain.setSize(500, 300)\nmain.show\nPrint(\"shown\")" );
		// Reading each region through BorderLayout.getLayoutComponent ties each check to the side
		// the script named: _TOP to NORTH, _LEFT to WEST, _RIGHT to EAST and _BOTTOM to SOUTH.
		final Container bo = (Container)this.frame.getContentPane().getComponent( 0 );
		final BorderLayout bl = (BorderLayout)bo.getLayout();
		final Container north = (Container)bl.getLayoutComponent( BorderLayout.NORTH ), west = (Container)bl.getLayoutComponent( BorderLayout.WEST );
		final JPanel east = (JPanel)bl.getLayoutComponent( BorderLayout.EAST );
		final Container center = (Container)bl.getLayoutComponent( BorderLayout.CENTER );
		assertEquals( "south", ((JLabel)bl.getLayoutComponent( BorderLayout.SOUTH )).getText() );
		// North is expected at the top left and 500 pixels wide, the width passed to main.setSize.
		assertEquals( new Rectangle( 0, 0, 500, north.getHeight() ), north.getBounds() );
		// East ends at the right edge. Center starts where west ends and where north ends.
		assertEquals( bo.getWidth(), east.getX() + east.getWidth() );
		assertEquals( west.getWidth(), center.getX() );
		assertEquals( north.getHeight(), center.getY() );
		// Flow: side by side; Brick (1 x 2): one above the other
		assertEquals( north.getComponent( 0 ).getY(), north.getComponent( 1 ).getY() );
		assertTrue( north.getComponent( 0 ).getX() < north.getComponent( 1 ).getX() );
		assertEquals( west.getComponent( 0 ).getX(), west.getComponent( 1 ).getX() );
		assertEquals( west.getComponent( 0 ).getY() + west.getComponent( 0 ).getHeight(), west.getComponent( 1 ).getY() );
		// Panel: title and line around the grid (2 columns, 2 rows)
		final TitledBorder tb = (TitledBorder)east.getBorder();
		assertEquals( "Grid", tb.getTitle() );
		assertEquals( TitledBorder.CENTER, tb.getTitleJustification() );
		assertEquals( List.of( new Color( 0, 128, 0 ), 3 ), List.of( ((LineBorder)tb.getBorder()).getLineColor(), ((LineBorder)tb.getBorder()).getThickness() ) );
		final Container grid = (Container)east.getComponent( 0 );
		final Component g1 = grid.getComponent( 0 ), g2 = grid.getComponent( 1 ), g3 = grid.getComponent( 2 );
		// A 2 x 2 grid holding three labels: g1 and g2 share the first row, and g3 opens the
		// second row under g1.
		assertTrue( g1.getY() == g2.getY() && g1.getX() < g2.getX() && g3.getX() == g1.getX() && g3.getY() > g1.getY() );
		// Flex with border 5: x1 at 5+10 / 5, 60 x 30; x2 4 right of x1; both labels put, y2 below x1, 5+7 from the left
		assertEquals( 4, center.getComponentCount() );
		assertEquals( new Rectangle( 15, 5, 60, 30 ), center.getComponent( 0 ).getBounds() );
		// x2 sits 4 right of x1's right edge, 15 + 60 + 4 = 79, at the same top of 5.
		assertEquals( new Point( 79, 5 ), center.getComponent( 1 ).getLocation() );
		// Index 3 is y2. Its top is x1's top plus x1's height, 5 + 30 = 35.
		assertEquals( new Point( 12, 35 ), center.getComponent( 3 ).getLocation() );
		this.close( "shown\n" );
	}

	@Test
	void dialog() throws Exception {
		this.start( "main = Swing_Main(\"Dlg\")\nb = Swing_Button(\"Ask\")\nd = Swing_DialogMessage(main, \"Note\", \"Hello\")\nd.@ok\n\tPrint(\"ok\")\n"
			+ "d.@abort\n\tPrint(\"abort\")\nb.@select\n\td.show\n\tPrint(\"after\")\nmain.setLayout(b)\nmain.show\nPrint(\"shown\")" );
		final JButton b = (JButton)this.frame.getContentPane().getComponent( 0 );
		for( final boolean ok : new boolean[]{ true, false } ) {
			// invokeLater, because the click's handler runs d.show, which blocks until the dialog
			// closes ("after" is printed only then). Waiting here would block the test.
			SwingUtilities.invokeLater( b::doClick );
			JDialog d = null;
			// Polls up to 100 times 50 ms for a showing window owned by the frame.
			for( int i = 0; i < 100 && d == null; i++ ) {
				Thread.sleep( 50 );
				for( final Window w : this.frame.getOwnedWindows() )
					if( w.isShowing() ) d = (JDialog)w;
			}
			assertNotNull( d );
			assertEquals( "Note", d.getTitle() );
			// The message is held by a JOptionPane inside the dialog, which the recursive search
			// in all finds.
			assertEquals( "Hello", SwingTest.all( d, JOptionPane.class ).get( 0 ).getMessage() );
			final JDialog dd = d;
			// The first round presses the dialog's first button and expects ok. The second round
			// closes the window and expects abort.
			if( ok ) SwingTest.edt( SwingTest.all( d, JButton.class ).get( 0 )::doClick );
			else SwingTest.edt( () -> dd.dispatchEvent( new WindowEvent( dd, WindowEvent.WINDOW_CLOSING ) ) );
			// await checks only the end of the log, so each round's two lines must be the newest
			// output.
			this.await( ok ? "ok\nafter\n" : "abort\nafter\n" );
		}
		this.close( "shown\nok\nafter\nabort\nafter\n" );
	}

	@Test
	void imageAndColors( @TempDir final Path dir ) throws Exception {
		final BufferedImage bi = new BufferedImage( 3, 2, BufferedImage.TYPE_INT_RGB );
		// The image is 3 x 2 with one pixel set to 0xff8000 at (2, 1), the bottom right corner.
		bi.setRGB( 2, 1, 0xff8000 );
		final File file = dir.resolve( "a.png" ).toFile();
		ImageIO.write( bi, "png", file );
		this.start( "main = Swing_Main()\nimg = Image(\"" + file + "\")\nPrint(img)\nsi = Swing_Image(img)\nsi.setBackground(ColorRGB(1, 2, 3))\nsi.setAlign(_LEFT)\n"
			+ "pa = Swing_LayoutPanel()\npa.borderLine(ColorRGB(10, 20, 30), 4, true)\npa.add(si)\nmain.setLayout(pa)\nmain.show\nPrint(\"shown\")" );
		final JPanel pa = (JPanel)this.frame.getContentPane().getComponent( 0 );
		final LineBorder lb = (LineBorder)pa.getBorder();
		// A third argument of true to borderLine gives rounded corners.
		assertEquals( List.of( new Color( 10, 20, 30 ), 4, true ), List.of( lb.getLineColor(), lb.getThickness(), lb.getRoundedCorners() ) );
		final JLabel si = (JLabel)pa.getComponent( 0 );
		assertEquals( new Color( 1, 2, 3 ), si.getBackground() );
		assertEquals( SwingConstants.LEFT, si.getHorizontalAlignment() );
		final Icon icon = si.getIcon();
		assertEquals( List.of( 3, 2 ), List.of( icon.getIconWidth(), icon.getIconHeight() ) );
		final BufferedImage shown = new BufferedImage( 3, 2, BufferedImage.TYPE_INT_RGB );
		// Painting the icon into a fresh image and reading (2, 1) back shows that the pixel data
		// reached the label, not only the size. The mask drops the alpha byte that getRGB adds.
		icon.paintIcon( si, shown.getGraphics(), 0, 0 );
		assertEquals( 0xff8000, shown.getRGB( 2, 1 ) & 0xffffff );
		this.close( "Image(3x2)\nshown\n" );
	}


	@Test
	void appExitClosesWindow() throws Exception {
		this.start( "m = Swing_Main(\"Quit\")\nthis.@exit\n\tPrint(\"exit handler\")\nq = Swing_Button(\"Quit\")\nq.@select\n\tPrint(\"quit pressed\")\n\t_APP.exit\n"
			+ "m.setLayout(q)\nm.show\nPrint(\"shown\")" );
		// After the button's print, _APP.exit must run the script's exit handler and let the
		// script thread end within 5 seconds.
		SwingTest.edt( ((JButton)this.frame.getContentPane().getComponent( 0 ))::doClick );
		this.thread.join( 5000 );
		assertFalse( this.thread.isAlive() );
		// A window left open would keep the JVM running
		SwingTest.edt( () -> {} );
		assertFalse( this.frame.isDisplayable() );
		assertEquals( "shown\nquit pressed\nexit handler\n", this.out.toString() );
	}

	@Test
	void errors() {
		// Each case pairs a script with text its exception must contain. The grid case: 2 x 1
		// cells take at most 2 components, but 3 are given. The flex case sets the border after a
		// put.
		final String[][] cases = { { "ColorRGB(0, 256, 0)", "Green must be between 0 and 255, but is 256" }, { "Image(\"no.png\")", "Image read error" },
			{ "Swing_LayoutGrid(2, 1).add(Swing_Label(), Swing_Label(), Swing_Label())", "2 x 1 = 2 Max! Got 3" },
			{ "f = Swing_LayoutFlex()\nf.put(Swing_Label())\nf.border(3)", "Border must be set before all 'puts'!" } };
		for( final String[] c : cases ) {
			final App app = new Parser_App().parseText( c[0] );
			// exec runs on the test thread here, so the error must reach the caller as a
			// RuntimeException.
			final RuntimeException e = assertThrows( RuntimeException.class, () -> app.exec( null ) );
			// The exception text doubles as the failure message, so a wrong text shows in the
			// report.
			assertTrue( e.toString().contains( c[1] ), e.toString() );
		}
	}


	private void start( final String code ) throws Exception {
		// Without a display the test is skipped, not failed.
		assumeFalse( GraphicsEnvironment.isHeadless(), "no display" );
		final App app = new Parser_App().parseText( code );
		app.setOutputRedirection( this.out::append );
		// appExitClosesWindow needs the test JVM to keep running after the script calls _APP.exit.
		app.setNoHardExit();
		this.thread = new Thread( () -> {
			try {
				app.exec( null );
			}
			catch( final RuntimeException e ) {
				// A runtime error on the script thread is written into the log, so it shows up in
				// the compared output instead of being lost on this thread.
				this.out.append( "ERROR " + e + "\n" );
			}
		} );
		this.thread.start();
		// Every script passed to start prints "shown" right after main.show, so the window exists
		// once this returns.
		this.await( "shown\n" );
		// The last showing JFrame in the list is the one kept.
		for( final Window w : Window.getWindows() )
			if( w.isShowing() && w instanceof JFrame ) this.frame = (JFrame)w;
		// Lets the event thread finish the layout queued by show before the tests read bounds.
		SwingTest.edt( () -> {} );
	}

	private void await( final String end ) throws InterruptedException {
		// Polls up to 200 times 25 ms, about 5 seconds. On failure the assert shows the whole log.
		for( int i = 0; i < 200 && !this.out.toString().endsWith( end ); i++ )
			Thread.sleep( 25 );
		assertTrue( this.out.toString().endsWith( end ), this.out.toString() );
	}

	// Closes the window as a user does: the script ends
	private void close( final String expected ) throws Exception {
		// Runs on the event thread like a user's close. The script is expected to end when its
		// main window closes, and join allows 5 seconds for that.
		SwingTest.edt( () -> this.frame.dispatchEvent( new WindowEvent( this.frame, WindowEvent.WINDOW_CLOSING ) ) );
		this.thread.join( 5000 );
		assertFalse( this.thread.isAlive() );
		assertEquals( expected, this.out.toString() );
	}

	private static void edt( final Runnable r ) throws Exception {
		SwingUtilities.invokeAndWait( r );
	}

	private static <T> List<T> all( final Container c, final Class<T> type ) {
		final List<T> result = new ArrayList<>();
		// Depth-first: a match is added before its own children are searched, so index 0 is the
		// first match in component order.
		for( final Component k : c.getComponents() ) {
			if( type.isInstance( k ) ) result.add( type.cast( k ) );
			if( k instanceof Container ) result.addAll( SwingTest.all( (Container)k, type ) );
		}
		return result;
	}

}
