/*
 * Estimates pi by the Monte Carlo method: random points fall in a unit square, those inside the
 * quarter circle are counted as p, and 4p/n is shown. The applet puts a control bar above a
 * drawing canvas. The canvas draws into an off-screen image that it rebuilds on resize. The
 * controls change the shared fields n, retrace and modeplus directly, then ask for a repaint. main
 * runs the same applet in a window.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

public class calculpi extends Applet
	{
		static final long serialVersionUID=180209;
		
		controles C;

		dessin D;
		
		/**
		 * Falls back to dft when the parameter is missing or not an integer; the
		 * NullPointerException case covers lookups that fail outright, as when started from main.
		 */
		private int gparmi(String param,int dft) {
				try {
						return Integer.parseInt(getParameter(param));
					} catch (NumberFormatException E) {
						return dft;
					} catch (NullPointerException E) { 
						return dft;
					}
			}
		
		public void init()
			{
				setLayout(new BorderLayout());
				int n = gparmi("n",10);
				D=new dessin(n);
				C=new controles(D);
				add(C,BorderLayout.NORTH);
				add(D,BorderLayout.CENTER);
			}

		public void destroy()
			{
				remove(D);
				remove(C);
			}

		public String getAppletInfo()
			{
				return("calculpi par a. Exemple");
			}

		protected class dessin extends Canvas
			{
				static final long serialVersionUID=180209;

				Image img;
				Graphics g;
				
				int n;
				int L,H,C,C2,p;
				boolean retrace; // à refaire le dessin
				boolean modeplus;
				
				Random rnd;
				
				public dessin(int nn)
				// constructeur
					{
						n=nn;
						rnd = new Random();
						setFont(new Font("Arial",Font.PLAIN,10));
					}
				
				private void alea(int i)
					{
						// Adds one point; i is the total number of points so far and is used as
						// the divisor, so p must hold the count from the previous i-1 points, e.g.
						// p=8 at i=10 shows 3.2.
						double x = rnd.nextDouble(), y = rnd.nextDouble() ;
						if (x*x+y*y <= 1.) {
								p++;
								g.setColor(Color.blue);
							} else {
								g.setColor(Color.green);
							}
						// y is flipped because screen y grows downward; the 20 px offset skips the
						// status band, and the 3x3 square is centred on the point.
						g.fillRect((int)(x*C)-1,C+20-(int)(y*C),3,3);
						g.setColor(Color.white);
						g.fillRect(0,0,L,20);
						g.setColor(Color.black);
						double p4=(double)(p*4)/i;
						g.drawString("n = "+Integer.toString(i)+"; p = "+Integer.toString(p)+"; 4 p / n = "+Double.toString(p4),10,15);
					}

				/**
				 * Skipping the default background clear avoids flicker, since paint covers the
				 * whole area with the image.
				 */
				public void update(Graphics dg)
					{
						paint(dg);
					}

				public void paint(Graphics dg)
					{
						if (img==null || L!=getSize().width || H!=getSize().height)
							{ // initialisation de img ou si changement taille
								L=getSize().width;
								H=getSize().height;
								img=createImage(L,H);
								g=img.getGraphics();
								// 22 px are kept for the 20 px status band plus a margin, e.g.
								// 340x350 gives C=318.
								C=Math.min(L,H)-22;
								C2=C+C;
								retrace=true;
							}
						if (retrace) // refaire le dessin
							{
								retrace=false;
								g.setColor(Color.white);
								g.fillRect(0,0,L,H);
								g.setColor(Color.black);
								g.drawRect(0,20,C,C);
								g.setColor(Color.blue);
								// The circle's box spans -C..C horizontally, so its centre is the
								// square's bottom-left corner and the 0 to 90 degree arc is a
								// quarter circle of radius C inside the square.
								g.drawArc(-C,20,C2,C2,0,90);
								p=0;
								// Each point is copied to the screen as it is drawn, so the run
								// shows its progress.
								for (int i=1;i<=n;i++) {
										alea(i);
										dg.drawImage(img,0,0,this);
									}
							} else if (modeplus) {
								// n was already raised by the "+" button, so this single point is
								// divided by the new total while p keeps the earlier count.
								modeplus=false;
								alea(n);
							}
						dg.drawImage(img,0,0,this);
					}
			}

		protected class controles extends Panel implements ActionListener
			{
				static final long serialVersionUID=180209;
				
				dessin D;
				
				TextField tn;
				
				Button ok,plus;

				private TextField ajouttf(Font f,String txt,int n)
					{
						Label l;
						add(l=new Label(txt));
						l.setBackground(Color.lightGray);
						l.setFont(f);
						TextField tf;
						add(tf=new TextField(Integer.toString(n),5));
						tf.setFont(f);
						return(tf);
					}
				
				public controles(dessin d)
				// constructeur
					{
						D=d;
						setLayout(new FlowLayout());
						setBackground(Color.lightGray);

						tn=ajouttf(new Font("Arial",Font.PLAIN,10),"n =",d.n);

						add(ok=new Button("Ok"));
						ok.addActionListener(this);

						add(plus=new Button("+"));
						plus.addActionListener(this);
					}

				private int maj(TextField tf,int n)
					{
						try {
								// Non-numeric text keeps the previous n; negatives become 0, which
								// leaves an empty square.
								n=Integer.parseInt(tf.getText());
							} catch (NumberFormatException E) {
							};
						if (n<0)
							n=0;
						return(n);
					}

				public void actionPerformed(ActionEvent e)
					{
						if (e.getSource()==ok)
							{
								// The text field is rewritten so it shows the value actually used,
								// then the whole run restarts.
								D.n=maj(tn,D.n);
								tn.setText(Integer.toString(D.n));
								D.retrace=true;
								D.repaint();
							} else if (e.getSource()==plus) {
								D.n+=1;
								tn.setText(Integer.toString(D.n));
								D.modeplus=true;
								D.repaint();
							}
					}
			}

		/**
		 * Outside a browser, init and start must be called by hand before the applet goes into the
		 * frame.
		 */
		public static void main(String[] args)
			{
				int width=340;
				int height=380;
				calculpi a=new calculpi();
				a.init();
				a.start();
				Frame f=new Frame("calculpi");
				f.addWindowListener(new fermer());
				f.add(a);
				f.setSize(width,height);
				f.setVisible(true);
			}

		protected static final class fermer extends WindowAdapter
			{
				/**
				 * Closing the window ends the whole program.
				 */
				public void windowClosing(WindowEvent e) { System.exit(0); }
			}
	}
