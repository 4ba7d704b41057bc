package jalsaro.favwizard.wizards;

import javax.swing.JPanel;

/**
 * @brief Interface for implementing steps of the FavoriteWizard<br>
 * The Wizard shows: the title-String, a dynamic content (JPanel) and up to 4 buttons
 * <ul>
 * <li>BUTTON_NEXT</li>
 * <li>BUTTON_DONE</li>
 * <li>BUTTON_BACK</li>
 * <li>BUTTON_CANCEL</li>
 * </ul>
 */
public interface WizardStep {
	/**
	 *@brief defining the next button <br>
	 *proceeds to the wizardStep returned by next() 
	 **/
	public static final int BUTTON_NEXT = 1;
	/**
	 *@brief defining the done button<br>
	 *the wizard closes and sets the wizard's value to the object provided by createDataObject()
	 **/
	public static final int BUTTON_DONE = 2;
	/**
	 *@brief defining the back button<br>
	 * the wizard returns to the previous wizard step
	 **/
	public static final int BUTTON_BACK = 3;
	/**
	 *@brief defining the cancel button<br>
	 *cancels the wizardStep - the wizard closes returning null
	 **/
	public static final int BUTTON_CANCEL = 4;
	
	/**
	 * @brief returns the buttons to be displayed for the specific wizardStep<br>
	 * e.g. the last wizardStep needs only to display the done-Button<br>
	 * an intermediate step must show the back-, next- and cancel-button<br>
	 * specify the buttons this way:<br>
	 * int[] buttons={WizardStep.BUTTON_NEXT, WizardStep.BUTTON_CANCEL}
	 * @return int[]
	 */
	public int[] getButtons();

	
	/**
	 * title of the wizardStep
	 */
	public String getTitle();
	
	/**content of the wizardStep 
	 * note the WizardHandler returned by that Method
	 * mValidContent indicates the userChoice
	 *if the user has made a valid decision then this field is set to true
	 *if not, e.g. the field is left empty, it is set to false and the WizardHandler should
	 *settle for that decision by nulling the next/done button 
	 **/
	public JPanel getContent(WizardHandler handler);
	
	/**defines the return object
	 * of the favoriteWizard after "done" is pressed
	 * the return object depends on the current wizardStep 
	 * @param launchObj is the object return by the previous wizardStep
	 * */
	public Object createDataObject(Object launchObj);
	
	/**
	 * @return the wizardStep to be shown when the next button is pressed
	 */
	public WizardStep next();
	
	/**
	 * @return the wizardStep to be shown when the back button is pressed
	 */
	public WizardStep back();
	
	/**
	 * checks if the user choice in/for this wizard step is valid or not
	 * this depends on the content and the choice of the user
	 * @return boolean: true if choice is valid, false if not
	 */
	public boolean isValid();
	

	/**
	 * @return the text to be shown on the done button
	 * (can be either "Done" or "Cancel")
	 */
	public String getDoneBtnText();
	

	
	/**
	 * here a wizard step can be configured to be independent
	 * true: no navigation is offered, the next/back/done buttons are not shown
	 * false: back and next buttons are shown depending on "isValid()"
	 */
	public boolean isSingleStep();



}
