/*
 * A unit of work that runTask performs, returning one result object.
 */
package scheduling;

public interface TransactionTask {
    Object runTask();
}
