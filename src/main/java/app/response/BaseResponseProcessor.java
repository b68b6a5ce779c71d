/*
 * Validates that a response map reports success, copies the success value and any original
 * response bytes into the ParseContext, and then hands both to the subclass's handleResult.
 * process fixes that order, so handleResult runs only after the check passes.
 */
package app.response;

import java.util.Map;

import api.ApiException;
import lombok.Lombok;
import parse.ParseContext;
import app.text.ValueConverter;

public abstract class BaseResponseProcessor
{

    protected abstract ParseContext handleResult(Map response, ParseContext parseContext);

    protected ParseContext fillResult(Map response, ParseContext parseContext) {
        checkSuccess(response);
        parseContext.setSuccess(ValueConverter.asString(response.get("success")));
        if (response.get("_originalResponseBytes_") != null) {
            // The value is cast to byte[], so any other type there raises ClassCastException.
            parseContext.setOriginalResponseBytes((byte[])response.get("_originalResponseBytes_"));
        }
        return parseContext;
    }
    
    /**
     * Passes only when the success value converts to the string "true". A null map or any other
     * value raises ApiException, which sneakyThrow rethrows without callers having to declare it.
     */
    public void checkSuccess(Map map) {
        try {
            if (map == null) {
                throw new ApiException("Missing response for check status (response is NULL).");
            }
            if ("true".equals(ValueConverter.asString(map.get("success")))) {
                return;
            }
            throw new ApiException("Invalid success status. Returned is: '"
                + ValueConverter.asString(map.get("success")) + "'.");
        } catch (Throwable throwable) {
            throw Lombok.sneakyThrow(throwable);
        }
    }

    public ParseContext process(Map map, ParseContext parseContext) {
        return handleResult(map, fillResult(map, parseContext));
    }
}
