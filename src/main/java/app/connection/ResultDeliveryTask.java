/*
 * Runnable that passes a stored ServiceResponse, together with its handler, to
 * ResponseHandler.deliverResponse whenever it is run.
 */
package app.connection;

final class ResultDeliveryTask
    implements Runnable
{

    final ResponseHandler owner;
    final response.ServiceResponse result;

    ResultDeliveryTask(ResponseHandler handler, response.ServiceResponse serviceresponse)
    {
        owner = handler;
        result = serviceresponse;
    }

    public final void run()
    {
        ResponseHandler.deliverResponse(owner, result);
    }
}
