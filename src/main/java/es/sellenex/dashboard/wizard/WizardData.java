package es.sellenex.dashboard.wizard;

/**
 * The data a wizard collects through its pages. Each wizard has its own subclass.
 */
public class WizardData {
}
