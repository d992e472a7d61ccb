/*
 * Wires a MIDlet's screens together: a board canvas picked by whether the display supports colour,
 * a score form, a settings form, and two text forms for about and help. The constructor builds
 * every screen, attaches its commands and sets this object as listener, so every command from any
 * screen reaches commandAction, which either switches the current screen or drives the canvas. The
 * board canvas must exist before the score and settings forms are built, because both read from it
 * during setup. On destroy, the canvas and settings form persist their state and the shared "maha"
 * property store is saved.
 */
package maha;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class AhaMidlet extends MIDlet implements CommandListener {
  /**
   * Shown at the head of the about text and the help text.
   */
  private static final String VERSION = 
    "Maha 1.5 (1.5.2)";
  private static final String COPYRIGHT =
    VERSION + "\n\n" +
    "Copyright (c) 2003, Example Author. All rights reserved.\n\n" +
    "Redistribution and use in source and binary forms, with or " +
    "without modification, are permitted provided that the " +
    "following conditions are met:\n\n" +
    "-Redistributions of source code must retain the " +
    "above copyright notice, this list of conditions and " +
    "the following disclaimer.\n\n" +
    "-Redistributions in binary form must reproduce the above copyright notice, " +
    "this list of conditions and the following disclaimer in the " +
    "documentation and/or other materials provided with the distribution.\n\n" +
    "-The names of the contributors may not be used to endorse or " +
    "promote products derived from this software " +
    "without specific prior written permission.\n\n" +

    "THIS SOFTWARE IS PROVIDED BY THE COPYRIGHT HOLDERS AND " +
    "CONTRIBUTORS \"AS IS\" AND ANY EXPRESS OR " +
    "IMPLIED WARRANTIES, " +
    "INCLUDING, BUT NOT LIMITED TO, THE IMPLIED WARRANTIES " +
    "OF MERCHANTABILITY AND FITNESS FOR A PARTICULAR PURPOSE " +
    "ARE DISCLAIMED. IN NO EVENT SHALL THE COPYRIGHT OWNER OR " +
    "CONTRIBUTORS BE LIABLE FOR ANY DIRECT, INDIRECT, " +
    "INCIDENTAL, SPECIAL, EXEMPLARY, OR CONSEQUENTIAL DAMAGES " +
    "(INCLUDING, BUT NOT LIMITED TO, PROCUREMENT OF SUBSTITUTE " +
    "GOODS OR SERVICES; LOSS OF USE, DATA, OR PROFITS; OR " +
    "BUSINESS INTERRUPTION) HOWEVER CAUSED AND ON ANY THEORY OF " +
    "LIABILITY, WHETHER IN CONTRACT, STRICT LIABILITY, OR " +
    "TORT (INCLUDING NEGLIGENCE OR OTHERWISE) ARISING IN ANY " +
    "WAY OUT OF THE USE OF THIS SOFTWARE, EVEN IF ADVISED OF " +
    "THE POSSIBILITY OF SUCH DAMAGE.";
                            
  private Display display;
  private BoardCanvas boardCanvas;
  private ScoreForm scoreForm;
  private SettingsForm settingsForm;
  private TextForm aboutForm;
  private TextForm helpForm;
  /**
   * Two back commands with the same label are needed because commandAction compares commands by
   * identity: this one only returns to the canvas, while backSettingsCmd also copies the chosen
   * colour distribution onto it.
   */
  private Command backCmd = new Command(Resources.getString(Resources.ID_BACK),
                                        Command.CANCEL,
                                        10);
  private Command backSettingsCmd = new Command(Resources.getString(Resources.ID_BACK),
                                        Command.CANCEL,
                                        10);
  private Command resetCmd = new Command(Resources.getString(Resources.ID_RESET),
                                    Command.SCREEN,
                                    40);
  /**
   * Added only through addExitCommand, so some platforms never show it.
   */
  private Command exitCmd = new Command(Resources.getString(Resources.ID_EXIT),
                                    Command.CANCEL,
                                    10);
  private Command newCmd = new Command(Resources.getString(Resources.ID_NEW_GAME),
                                    Command.SCREEN,
                                    20);
  private Command undoCmd = new Command(Resources.getString(Resources.ID_UNDO),
                                    Command.SCREEN,
                                    30);
  private Command scoreCmd = new Command(Resources.getString(Resources.ID_SCORES),
                                    Command.SCREEN,
                                    40);
  private Command settingsCmd = new Command(Resources.getString(Resources.ID_SETTINGS),
                                        Command.HELP,
                                        50);
                                        
  private Command aboutCmd = new Command(Resources.getString(Resources.ID_ABOUT),
                                         Command.HELP,
                                         60);
  private Command helpCmd = new Command(Resources.getString(Resources.ID_HELP),
                                        Command.HELP,
                                        70);                                                                             

  /**
   * Order matters: display must be set before initBoardCanvas calls isColor, and initBoardCanvas
   * must run before initScoreForm and initSettingsForm, which both dereference boardCanvas.
   */
  public AhaMidlet() {
    display = Display.getDisplay(this);
    initBoardCanvas();
    initScoreForm();
    initSettingsForm();
    initAboutForm();
    initHelpForm(); 
  }

  public void startApp() {
    // startApp runs on first start and on every resume, so the canvas is re-initialised each time
    // before it is shown.
    boardCanvas.init();
    display.setCurrent(boardCanvas);
  }

  public void pauseApp() {
  }
                                                                                                               
  public void destroyApp(boolean unconditional) {
    // The screen is cleared before the canvas and settings form persist their state.
    display.setCurrent(null);
    boardCanvas.destroy();
    settingsForm.destroy();
    // Any failure while saving is swallowed so destroyApp always returns and exit can proceed.
    try {
      PropertyStorage.getInstance("maha").save();
    } catch (Exception e) {
    }      
  }
    
  public void commandAction(Command command, Displayable displayable) {
    if (command == exitCmd) {
      // notifyDestroyed does not call destroyApp, so cleanup and saving are run here first.
      destroyApp(false);
      notifyDestroyed();
    } else if (command == newCmd) {
      boardCanvas.newGame();
      // New game can only come from the canvas, but it is made current again before the repaint is
      // requested.
      display.setCurrent(boardCanvas);
      boardCanvas.repaint();
    } else if (command == undoCmd) {
      boardCanvas.undo();
      boardCanvas.repaint();
    } else if (command == aboutCmd) {
      display.setCurrent(aboutForm);
    } else if (command == scoreCmd ) {
      // The form is refreshed from the shared score object before it becomes visible.
      scoreForm.update();
      display.setCurrent(scoreForm);
    } else if (command == settingsCmd) {
      display.setCurrent(settingsForm);
    } else if (command == backSettingsCmd) {
      boardCanvas.setColorDistribution(settingsForm.getColorDistribution());     
      display.setCurrent(boardCanvas);
    } else if (command == resetCmd) {
      // The reset happens while the score form stays current, so update redraws the cleared values
      // in place.
      boardCanvas.getScore().reset();
      scoreForm.update();
    } else if (command == helpCmd) {
      display.setCurrent(helpForm);
    } else if (command == backCmd) {
      display.setCurrent(boardCanvas);
    } 
  }
  
  private void initBoardCanvas() {
    // A colour display gets ColorBoardCanvas; any other display gets GrayscaleBoardCanvas.
    if (display.isColor()) {
      boardCanvas = new ColorBoardCanvas(display);
    } else {
      boardCanvas = new GrayscaleBoardCanvas(display); 
    }
    Resources.setCanvas(boardCanvas);
    addExitCommand(boardCanvas);
    boardCanvas.addCommand(newCmd);
    boardCanvas.addCommand(undoCmd);
    boardCanvas.addCommand(scoreCmd);
    boardCanvas.addCommand(settingsCmd);
    boardCanvas.addCommand(aboutCmd);
    boardCanvas.addCommand(helpCmd);
    boardCanvas.setCommandListener(this);
  }
  
  private void initScoreForm() {
    scoreForm = new ScoreForm(boardCanvas.getScore());
    scoreForm.addCommand(backCmd);
    scoreForm.addCommand(resetCmd);
    scoreForm.setCommandListener(this);
  }

  private void initAboutForm() {
    aboutForm = new TextForm("Maha - " + Resources.getString(Resources.ID_ABOUT),
                             COPYRIGHT);
    aboutForm.addCommand(backCmd);
    aboutForm.setCommandListener(this);
  }
  
  private void initHelpForm() {
    helpForm = new TextForm("Maha - " + Resources.getString(Resources.ID_HELP),
                             VERSION + "\n\n" + 
                             Resources.getString(Resources.ID_HELPTEXT));
    helpForm.addCommand(backCmd);
    helpForm.setCommandListener(this);
  }

  private void initSettingsForm() {
    settingsForm = new SettingsForm();
    // The stored distribution is pushed to the canvas now, so it applies even if the settings
    // screen is never opened.
    boardCanvas.setColorDistribution(settingsForm.getColorDistribution());
    settingsForm.addCommand(backSettingsCmd);
    settingsForm.setCommandListener(this);
  }

  private void addExitCommand(Displayable d) {
    // Exit is added only when Platform.isNokia() returns false; otherwise the screen carries no
    // exit command.
    if (!Platform.isNokia())
      d.addCommand(exitCmd);
  }
}
