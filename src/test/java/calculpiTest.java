/*
 * JUnit tests that start calculpi either through main or as an applet given a stub, drive its text
 * field and buttons on the AWT event thread, then check the results. Every action runs through
 * EventQueue.invokeAndWait and is followed by peint, which polls until painting has settled, so
 * assertions never read half-updated state. The field f holds the window a test opened, and fermer
 * disposes it after each test.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;

public class calculpiTest
	{
		/**
		 * Kept in a field so fermer can dispose the window even when an assertion fails partway.
		 */
		Frame f;

		@After
		public void fermer()
			{
				if (f!=null)
					f.dispose();
			}

		// Waits on the event thread until the picture has been painted as cond asks.
		private void attendre(BooleanSupplier cond) throws Exception
			{
				// A one-element array lets the lambda hand its result out, since captured locals
				// must be effectively final.
				boolean[] vrai=new boolean[1];
				// Polls up to 1000 times with a 20 ms pause, so a test fails after roughly 20
				// seconds.
				for (int k=0;k<1000;k++) {
						EventQueue.invokeAndWait(() -> vrai[0]=cond.getAsBoolean());
						if (vrai[0])
							return;
						Thread.sleep(20);
					}
				fail("pas de dessin");
			}

		private void peint(calculpi a) throws Exception
			{
				// Ready once img exists and both retrace and modeplus are false.
				attendre(() -> a.D.img!=null && !a.D.retrace && !a.D.modeplus);
			}

		private calculpi demarrer() throws Exception
			{
				calculpi.main(new String[0]);
				// Frames from earlier tests are disposed and no longer showing, so this finds the
				// window main just opened.
				for (Frame g : Frame.getFrames())
					if (g.isShowing())
						f=g;
				// Relies on calculpi being the frame's first component.
				calculpi a=(calculpi)f.getComponent(0);
				peint(a);
				return(a);
			}

		private void ok(calculpi a,String txt) throws Exception
			{
				EventQueue.invokeAndWait(() -> {
						a.C.tn.setText(txt);
						// Calling actionPerformed directly, with the ok button as source, stands
						// in for a real click.
						a.C.actionPerformed(new ActionEvent(a.C.ok,ActionEvent.ACTION_PERFORMED,"Ok"));
					});
				peint(a);
			}

		private BufferedImage copie(calculpi a)
			{
				// Draws the pixels into a new image, so a later repaint of img leaves this
				// snapshot unchanged.
				BufferedImage b=new BufferedImage(a.D.L,a.D.H,BufferedImage.TYPE_INT_RGB);
				b.getGraphics().drawImage(a.D.img,0,0,null);
				return(b);
			}

		@Test
		public void demarrage() throws Exception
			{
				calculpi a=demarrer();
				assertEquals("calculpi",f.getTitle());
				assertEquals(340,f.getWidth());
				assertEquals(380,f.getHeight());
				assertEquals(10,a.D.n);
				assertEquals("10",a.C.tn.getText());
				assertTrue(a.D.p>=0 && a.D.p<=10);
			}

		@Test
		public void ok() throws Exception
			{
				calculpi a=demarrer();
				ok(a,"25");
				assertEquals(25,a.D.n);
				assertEquals("25",a.C.tn.getText());
				assertTrue(a.D.p>=0 && a.D.p<=25);
				// Non-numeric text leaves n and the field as they were, while a negative value is
				// clamped to 0 and p becomes 0.
				ok(a,"vingt");
				assertEquals(25,a.D.n);
				assertEquals("25",a.C.tn.getText());
				ok(a,"-3");
				assertEquals(0,a.D.n);
				assertEquals("0",a.C.tn.getText());
				assertEquals(0,a.D.p);
			}

		@Test
		public void plus() throws Exception
			{
				calculpi a=demarrer();
				int p=a.D.p;
				BufferedImage avant=copie(a);
				EventQueue.invokeAndWait(() -> a.C.actionPerformed(new ActionEvent(a.C.plus,ActionEvent.ACTION_PERFORMED,"+")));
				peint(a);
				assertEquals(11,a.D.n);
				assertEquals("11",a.C.tn.getText());
				// One press of "+" raises p by at most one.
				assertTrue(a.D.p==p || a.D.p==p+1);
				// Below the status strip only the new 3x3 dot may differ.
				BufferedImage apres=copie(a);
				int changes=0;
				for (int x=0;x<a.D.L;x++)
					for (int y=20;y<a.D.H;y++)
						if (avant.getRGB(x,y)!=apres.getRGB(x,y))
							changes++;
				assertTrue(changes<=9);
			}

		@Test
		public void taille() throws Exception
			{
				calculpi a=demarrer();
				EventQueue.invokeAndWait(() -> f.setSize(500,300));
				// Waits until L and H follow the new panel size.
				attendre(() -> a.D.L==a.D.getWidth() && a.D.H==a.D.getHeight() && !a.D.retrace);
				// For example, a 478 by 260 panel gives C = 260 - 22 = 238.
				assertEquals(Math.min(a.D.getWidth(),a.D.getHeight())-22,a.D.C);
				assertTrue(a.D.p>=0 && a.D.p<=10);
			}

		@Test
		public void estimation() throws Exception
			{
				calculpi a=demarrer();
				ok(a,"10000");
				// Six standard deviations of 4 p / n for n = 10000.
				assertEquals(Math.PI,4.*a.D.p/a.D.n,0.1);
			}

		private calculpi hote(String n)
			{
				calculpi a=new calculpi();
				a.setStub(new AppletStub() {
						public boolean isActive() { return true; }
						public URL getDocumentBase() { return null; }
						public URL getCodeBase() { return null; }
						// Only the parameter "n" has a value; any other name gets null.
						public String getParameter(String nom) { return nom.equals("n") ? n : null; }
						public AppletContext getAppletContext() { return null; }
						public void appletResize(int l,int h) { }
					});
				// Calls init then start, in the order a browser would.
				a.init();
				a.start();
				return(a);
			}

		@Test
		public void applet() throws Exception
			{
				calculpi a=hote("42");
				f=new Frame("applet");
				f.add(a);
				f.setSize(340,380);
				f.setVisible(true);
				peint(a);
				assertEquals(42,a.D.n);
				assertEquals("42",a.C.tn.getText());
				assertTrue(a.D.p<=42);
				a.destroy();
				// After destroy, the applet has no child components left.
				assertEquals(0,a.getComponentCount());
				// A missing or non-numeric "n" falls back to 10.
				assertEquals(10,hote(null).D.n);
				assertEquals(10,hote("dix").D.n);
			}
	}
