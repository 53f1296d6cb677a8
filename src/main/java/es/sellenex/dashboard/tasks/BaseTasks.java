package es.sellenex.dashboard.tasks;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base Class for Tasks.
 * This defines a generic interface for tasks. It doesn't define field
 * neither static method, just fallow some agrements
 * <ul>
 *  <li> every Task class should implement this interface, even if it's empty</li>
 *  <li> every Task class should not implement any field </li>
 *  <li> every task should hold a TaskBase and a TaskResult object or a subclass of each</li>
 * </ul> 
 * @see TaskBase
 * @see TaskResult
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public interface BaseTasks {

}
